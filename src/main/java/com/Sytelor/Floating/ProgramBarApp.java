/*
 * Application entry point that initialises AndroidSupport, then starts the dialog system and sets
 * the error dialog's context. It also provides four typefaces, each loaded from a font file on
 * first request and cached in a static field.
 */
package com.Sytelor.Floating;

import android.app.Application;
import android.graphics.Typeface;

public class ProgramBarApp extends Application
{
  private static Typeface robotoTypeface = null;
  private static Typeface bebasTypeface = null;
  private static Typeface helveticaTypeface = null;
  private static Typeface helveticaBoldTypeface = null;
  
  @Override
  public final void onCreate() {
    super.onCreate();
    AndroidSupport.initialise(this);
    MyDialogs.startDialogs();
    ErrorDialog.setContext(getApplicationContext());
  }
  
  public static Typeface getRobotoTypeface() {
    // A null result is not cached, so a failed load is tried again on the next call.
    if(robotoTypeface == null)
      robotoTypeface = AndroidSupport.getTypeface("roboto_regular.ttf");
    return robotoTypeface;
  }
  
  public static Typeface getBebasTypeface() {
    if(bebasTypeface == null)
      bebasTypeface = AndroidSupport.getTypeface("bebas.ttf");
    return bebasTypeface;
  }
  
  public static Typeface getHelveticaTypeface() {
    if(helveticaTypeface == null)
      helveticaTypeface = AndroidSupport.getTypeface("helvetica.ttf");
    return helveticaTypeface;
  }
  
  public static Typeface getHelveticaBoldTypeface() {
    if(helveticaBoldTypeface == null)
      helveticaBoldTypeface = AndroidSupport.getTypeface("helvetica_bold.ttf");
    return helveticaBoldTypeface;
  }
}
