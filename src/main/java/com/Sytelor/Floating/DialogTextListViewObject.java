package com.Sytelor.Floating;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class DialogTextListViewObject extends ListViewObject {

	String text;
	boolean isEnabled;

	private final static int VPAD=8;
	private final static int HPAD=10;


	DialogTextListViewObject(String t,boolean enabled) {
		text=t;
		isEnabled=enabled;
	}

	/**
	 * Builds a fresh padded row, with HPAD and VPAD passed through getScaledValue. Disabled rows
	 * are also made unfocusable.
	 */
	@Override
	public View convertToView(Context c, int pos) {

		TextView t=new TextView(c);
		t.setText(text);
		t.setEnabled(isEnabled);
		t.setFocusable(isEnabled);
		t.setTextSize(15f);
		t.setTextColor(AndroidSupport.getResourceColor(R.color.DIALOG_TEXT));
		int hpad=AndroidSupport.getScaledValue(HPAD);
		int vpad=AndroidSupport.getScaledValue(VPAD);
		t.setPadding(hpad,vpad,hpad,vpad);
		return t;
	}
	
	/**
	 * A recycled view gets new text and this row's enabled state. Its styling stays as it was when
	 * it was first built.
	 */
	@Override
	public void fillInView(View v,int pos) {
		
		TextView t=(TextView)v;
		t.setText(text);
		t.setEnabled(isEnabled);
		t.setFocusable(isEnabled);
	}

}
