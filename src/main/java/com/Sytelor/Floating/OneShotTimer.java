/*
 * Fires once after timeout milliseconds on a java.util.Timer thread and calls the callback,
 * skipping it if cancel has already cleared it.
 */
package com.Sytelor.Floating;

public class OneShotTimer extends PeerTimer {
  
  public OneShotTimer(long timeout, OneShotCallback callback) {
    super(timeout, callback, false);
  }
  
  public void handleTimeout(Object aObject) {
    OneShotCallback callback = (OneShotCallback) aObject;
    if(callback != null)
      callback.oneShotCallback();
  }
 
  public String toString(){
    return "OneShotTimer";
  }

}
