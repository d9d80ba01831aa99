/*
 * Dialog with a fully transparent window background, so only its content's own drawing shows;
 * configureButton gives buttons a grey background resource and black text.
 */
package com.Sytelor.Floating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Button;

public class BaseDialog2 extends Dialog
{

	BaseDialog2(Context c)
	{
		super(c);
        Drawable transparent = new ColorDrawable(Color.TRANSPARENT);

		this.getWindow().setBackgroundDrawable(transparent);
	}

	public void configureButton(Button b)
	{
		b.setBackgroundResource(R.drawable.button_backgrey);
		b.setTextColor(Color.BLACK);
	}


}
