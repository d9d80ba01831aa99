package com.Sytelor.Floating;

import android.content.Context;
import android.view.View;

/**
 * Each row builds its own view and refills recycled ones. getId and getGroupId default to 0, and
 * typeOKToFill to false.
 */
public abstract class ListViewObject {  //a simple class to hold similar objects for ListView display.

	
	public int getId(){
		return 0;
	}
	
	public long getGroupId(){
		return 0;
	}
	
	public abstract View convertToView(Context c,int pos);
	
	public boolean typeOKToFill(View v) {
		return false;
	}
	
	public abstract void fillInView(View v,int pos);
	
	
}
