/*
 * Dialog with no window title that builds a vertical LinearLayout topped by a centred title text
 * view on the title-bar colour. The window background comes from the dialog resource colour or
 * from a supplied colour. init creates lay but does not set it as the dialog's content.
 */
package com.Sytelor.Floating;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

public class BaseDialog extends Dialog
{
	DTextView title ;
	LinearLayout lay ;

	public static final int VPAD = 4 ;
	public static final int HPAD = 8 ;

	BaseDialog(Context c,int bColour)
	{
		super(c);
		init(c,AndroidSupport.colourDrawable(bColour));		
	}
	
	BaseDialog(Context c)
	{
		super(c);
		init(c,AndroidSupport.DIALOG_BACKGROUND());		
	}
	
	private void init(Context c,Drawable bd)
	{
		this.getWindow().setBackgroundDrawable(bd);
		lay = new LinearLayout(c);
		lay.setOrientation(LinearLayout.VERTICAL);
		// Window features must be requested before content is set, so this runs while the dialog
		// is still being built.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		title = new DTextView(c);
		title.setText("");
		title.setTextColor(AndroidSupport.getDialogTitleText());
		title.setOurTypeface();
		// At density 2.0, padv is 8 px and padh is 16 px. The title's bottom padding is padv/2,
		// which is 4 px, and its bottom margin is 8 px.
		int padv = AndroidSupport.getPixels(c, VPAD);
		int padh = AndroidSupport.getPixels(c, HPAD);
		title.setPadding(padh,padv,padh,padv/2);
		float ts = title.getTextSize();
		// Adds 4 px to the default text size.
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX,ts+4); // go slightly larger than normal
		
		Drawable bds = AndroidSupport.DIALOG_TITLEBAR();
		
		title.setBackgroundDrawable(bds);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		lp.bottomMargin = padv ;
		title.setGravity(Gravity.CENTER_HORIZONTAL);
		
		lay.addView(title,lp);
	}

	

	
	
	public void setTitle( String res_id)
	{
		// Text goes into the custom title view, because the window title feature is removed.
		title.setText(res_id);
	}
	
	public void setTitle( int res_id)
	{
		title.setText(res_id);
	}
	
	
	public void configureButton(Button b)
	{
		b.setBackgroundResource(android.R.drawable.btn_default);
		b.setTextColor(Color.BLACK);
	}

}
