/*
 * An ArrayAdapter over ListViewObject items that has each item build its own row view the first
 * time and refill a recycled one afterwards. Every position reports itself enabled.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ListViewArrayAdapter extends ArrayAdapter<ListViewObject> {

	public ListViewArrayAdapter(Context context,int textViewResourceId,List<ListViewObject> objects) {
		super(context,textViewResourceId,objects);
	}


	@Override
	public View getView(int position,View convertView,ViewGroup parent) {

		ListViewObject lvo=getItem(position);

		View view;

		// A recycled view may come from another item, so each fillInView must accept any view that
		// convertToView produces.
		if (convertView==null) {
			view=lvo.convertToView(getContext(),position);
		} else {
			view=convertView;
			lvo.fillInView(convertView,position);
		}


		return view;
	}	

	@Override
	public boolean isEnabled(int position) {
		return true;   //ok to select everything
	}


}
