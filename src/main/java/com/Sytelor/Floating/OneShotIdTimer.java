/*
 * Fires once after timeout milliseconds and passes the id given at construction, so one callback
 * can tell several timers apart; a callback cleared by cancel is skipped.
 */
package com.Sytelor.Floating;

public class OneShotIdTimer extends PeerTimer {
  
  int id;
  
  public OneShotIdTimer(long timeout, OneShotIdCallback callback, int id) {
    super(timeout, callback, false);
    this.id = id;
  }
  
  public void handleTimeout(Object aObject) {
    OneShotIdCallback callback = (OneShotIdCallback) aObject;
    if(callback != null)
      callback.oneShotCallback(id);
  }
 
  public String toString(){
    return "OneShotIdTimer";
  }

}
