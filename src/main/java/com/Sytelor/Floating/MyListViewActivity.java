/*
 * Abstract activity requiring subclasses to handle selectItem with a view and index.
 */
package com.Sytelor.Floating;

import android.view.View;

// Subclass from this
public abstract class MyListViewActivity extends MyActivity {
    public abstract void selectItem(View view, int index);
}
