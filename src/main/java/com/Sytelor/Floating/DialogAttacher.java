/*
 * Gives implementers one callback, attachDialog, through which a Dialog is handed to them.
 */
package com.Sytelor.Floating;

import android.app.Dialog;

public interface DialogAttacher {

	public void attachDialog(Dialog d);
}
