/*
 * TextView that applies the app's Bebas typeface at construction and afterwards ignores any
 * typeface passed to setTypeface(tf, style).
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class BebasTextView extends TextView {
    Typeface normalTypeface;
    Typeface boldTypeface;

	private void configure()
	{
		// Edit mode, as in a layout preview, skips the app lookup and leaves the default typeface.
		if(!this.isInEditMode())
		{
	        normalTypeface = ProgramBarApp.getBebasTypeface();
	        boldTypeface = normalTypeface;

	        setTypeface(normalTypeface);
		}
	}
	
	public BebasTextView(Context context)	{
	    super(context);
		configure();

	}

	public BebasTextView( Context context, AttributeSet attrs){
	    super(context, attrs);
		configure();
	}

	public BebasTextView( Context context,  AttributeSet attrs,  int defStyle) {
	    super(context, attrs, defStyle);
		configure();
	}

	@Override public void setTypeface(Typeface tf, int style) {
	    // Both branches apply the typeface set in configure; bold and normal are the same object,
	    // and tf is not used.
	    if (style == Typeface.BOLD) {
	        super.setTypeface(boldTypeface);
	    } else {
	        super.setTypeface(normalTypeface);
	    }            
	}
}
