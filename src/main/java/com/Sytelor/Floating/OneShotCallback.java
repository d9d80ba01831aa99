/*
 * Callback run once when a OneShotTimer fires, on the timer's thread.
 */
package com.Sytelor.Floating;

public interface OneShotCallback {
  public void oneShotCallback();
}
