/*
 * Builds a list dialog in code. A vertical LinearLayout holds a title and a ListView whose rows
 * show each vector element's toString. Tapping a row dismisses the dialog and then reports the row
 * position, which matches the vector's order. The D-pad centre key dismisses without reporting
 * anything.
 */
package com.Sytelor.Floating;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;

public class ListSelectDialog extends Dialog implements View.OnClickListener {

Vector<Object> selectList;
MyDialogs.ListDialogListener tlistener;

ListView list;
LinearLayout lay;

DTextView title;

ArrayList<ListViewObject> alist;


private final static int TVPAD=8;
private final static int THPAD=10;


	ListSelectDialog(Context c,String titlet,Vector lst,MyDialogs.ListDialogListener listener) {

		super(c);

		int lWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
		int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;

		new LinearLayout.LayoutParams(lWidth,lHeight);

		tlistener=listener;
		

		selectList=lst;


		this.getWindow().setBackgroundDrawable(AndroidSupport.DIALOG_TITLEBAR());


		lay=new LinearLayout(c);

		lay.setOrientation(LinearLayout.VERTICAL);

		// Requested before setContentView, which Android requires.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);


		title=new DTextView(c);
		title.setText(titlet);
		title.setTextColor(AndroidSupport.getResourceColor(R.color.DIALOG_TITLE_TEXT));

		title.setOurTypeface();

		int hpad=AndroidSupport.getScaledValue(THPAD);
		int vpad=AndroidSupport.getScaledValue(TVPAD);
		
		title.setPadding(hpad,vpad,hpad,vpad);
		title.setTextSize(15f);

		lay.addView(title);




		list=new ListView(c);
		
		list.setBackgroundColor(AndroidSupport.getResourceColor(R.color.DIALOG_BACKGROUND));
		list.setCacheColorHint(AndroidSupport.getResourceColor(R.color.DIALOG_BACKGROUND));

		// Must follow the creation of list, since setList sets its adapter.
		setList(c,selectList);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapter, View v, int pos,long id) {
				dismiss();

				tlistener.selected(pos);

			}});
		
		

		lay.addView(list);
		
		setContentView(lay);
		

	}
	

	@Override
	public void onClick(View v) {
	}



	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (event.getAction()==KeyEvent.ACTION_DOWN) {
			switch (keycode) {
			// Returns true without calling the listener, so a selection is never reported this
			// way.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				dismiss();
				return true;
			}
		} 
		return super.onKeyDown(keycode,event);
	}

	/** Called when the dialog is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}
	
	
	/**
	 * A null vector gives an empty list. Rows are built disabled, but
	 * ListViewArrayAdapter.isEnabled returns true, so every row still takes clicks.
	 */
	private void setList(Context c,Vector<Object> ll) {
		
		alist=new ArrayList<ListViewObject>();
		
		if (ll!=null) {
			for (int i=0;i<ll.size();i++) {
				String str=ll.elementAt(i).toString();
				DialogTextListViewObject doc=new DialogTextListViewObject(str,false);
				alist.add(doc);
			}
		}

		// The layout id is never inflated, because the adapter's getView builds each row itself.
		ListViewArrayAdapter aa=new ListViewArrayAdapter(c,android.R.layout.simple_list_item_1,alist);
		list.setAdapter(aa);
	}

}
