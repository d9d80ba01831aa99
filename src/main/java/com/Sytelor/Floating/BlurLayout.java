package com.Sytelor.Floating;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * The program bar's window. FloatingWindow puts the bar, or the small first window, inside it.
 */
public class BlurLayout extends FrameLayout {

	public BlurLayout(Context context) {
		super(context);
	}
}
