/*
 * A TextView that swaps any requested typeface for one shared face from
 * ProgramBarApp.getRobotoTypeface, using the same face for the bold and normal styles. Every
 * constructor calls configure, which skips the lookup in the layout editor preview and leaves both
 * fields null there.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	Typeface normalTypeface,boldTypeface;

	private void configure() {
		if (!isInEditMode()) {
			normalTypeface=ProgramBarApp.getRobotoTypeface();
			boldTypeface=normalTypeface;
				
			setTypeface(normalTypeface);
		}
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		configure();
	
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		configure();
		
	}

	public CustomTextView(Context context) {
		super(context);
		configure();
	}


	/**
	 * The tf argument is ignored. Bold and non-bold requests both end up with the shared face,
	 * because the two fields hold the same object.
	 */
	@Override
	public void setTypeface(Typeface tf, int style) {
		if (style == Typeface.BOLD) {
			super.setTypeface(boldTypeface);
		} else {
			super.setTypeface(normalTypeface);
		}
	}

	

}
