/*
 * A title-less dialog built from a caller's layout whose root LinearLayout has the id master. The
 * Listener configures that root and may return one view id to make clickable. A click on a wired
 * view passes its id to the listener and then dismisses the dialog.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

public class LayoutDialog extends BaseDialog2 implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {

	LayoutDialog.Listener listener;
	
	LayoutDialog(Context c,int layout,LayoutDialog.Listener l) {
		super(c);
		
		// Must come before setContentView, or Android throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		listener=l;
		
		setContentView(layout);
		
		
		
		LinearLayout parent=(LinearLayout)findViewById(R.id.master);
		// The listener is used here without a null check, so the constructor needs a non-null one.
		int id=listener.configure(parent);
		// The value -1 means no view is wired, and an id not found under the root is skipped.
		if (id!=-1) {
			View v=parent.findViewById(id);
			if (v!=null){
				v.setOnClickListener(this);
			}
		}	
	}


	private void setupButtons() {

		
		LinearLayout parent=(LinearLayout)findViewById(R.id.master);
		
		setupButtons(parent);
	}
	
	/**
	 * Walks the children recursively. Tag "1" gets the click listener, tag "2" gets the checked
	 * listener, and any Button gets the click listener and the Helvetica face. A child that is a
	 * LinearLayout is walked in turn.
	 */
	private void setupButtons(LinearLayout parent) {
		
		if (parent!=null) {

			int count=parent.getChildCount();

			for (int i=0;i<count;i++) {
				View v=parent.getChildAt(i);

				Object tag=v.getTag();

				Logger.LogMessage(Logger.INFO1, "Child for "+parent+" is "+v+" tag="+tag);

				if (tag!=null) {

					if (tag.equals("1")) {
						v.setOnClickListener(this);
					} else if (tag.equals("2")) {
						// A tag-"2" child that is not a CompoundButton is logged and skipped
						// instead of aborting the walk.
						try {
							CompoundButton b=(CompoundButton)v;
							b.setOnCheckedChangeListener(this);
						} catch(Exception e) {
							Logger.LogMessage(Logger.INFO1, "Layoutdialog threw "+e+" for child "+v);
						}
					}
				}
				if (v instanceof Button) {
					setupButton((Button)v);
				} else if (v instanceof LinearLayout) {
					setupButtons((LinearLayout)v);
				}

			}  //for loop
		}
		
	}
	
	void setupButton(Button b) {
		b.setOnClickListener(this);
		b.setTypeface(ProgramBarApp.getHelveticaTypeface());
	}

	
	
	@Override
	public void onClick(View v) {
		
		if (listener!=null) {
			listener.button(v.getId());
		}
		// Dismisses even when no listener is set.
		dismiss();
	}

	public interface Listener {
		void button(int id);
		public int configure(LinearLayout parent);    //return -1 for none
	}


	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		
	}
}
