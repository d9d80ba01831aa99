/*
 * Forwards each run to its PeerTimer's handleTimeout with the stored object, which close sets to
 * null.
 */
package com.Sytelor.Floating;

import java.util.TimerTask;

public class PeerTimerTask extends TimerTask {
  
  private PeerTimer iTimer;
  private Object iObject;

  public PeerTimerTask(PeerTimer aTimer, Object aObject){
    iTimer = aTimer;
    iObject = aObject;
  }
  
  public void close() {
    iObject = null;
  }

  public void run() {
    iTimer.handleTimeout(iObject);
  }

}
