/*
 * Callback run once when a OneShotIdTimer fires, receiving that timer's id.
 */
package com.Sytelor.Floating;

public interface OneShotIdCallback {
  public void oneShotCallback(int id);
}
