package com.Sytelor.Floating;

import android.content.Context;

import java.util.List;

/**
 * The adapter of AppSwapListViewLayout: a ListViewArrayAdapter that also keeps its list's id.
 */
public class SwapListViewAdapter extends ListViewArrayAdapter {

	int listId;

	public SwapListViewAdapter(Context context, int textViewResourceId, int listId, List<ListViewObject> objects) {
		super(context, textViewResourceId, objects);
		this.listId = listId;
	}
}
