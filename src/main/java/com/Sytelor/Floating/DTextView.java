/*
 * A TextView that takes the dialog text colour resource when it is built. setOurTypeface must be
 * called separately to apply the shared face, and it keeps the default face when none is
 * available.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class DTextView extends TextView {

	
	DTextView(Context c){
		super(c);
		configure();
	}
	
	DTextView(Context c, AttributeSet s){
		super(c,s);
		configure();
	}
    

	private void configure() {
		setTextColor(AndroidSupport.getResourceColor(R.color.DIALOG_TEXT));
	}

	public void setOurTypeface(){
		Typeface t=ProgramBarApp.getRobotoTypeface();
		if (t!=null){
			setTypeface(t);
		}
	}

}
