/*
 * Base for timers built on java.util.Timer. Each instance creates its own Timer thread and a
 * PeerTimerTask that calls handleTimeout on that thread with the passback object. Scheduling
 * starts in the constructor, reSchedule replaces both the task and the Timer, and cancel stops
 * them and clears the passback.
 */
package com.Sytelor.Floating;

import java.util.Timer;

public abstract class PeerTimer {

  Timer iTimer;
  PeerTimerTask iTimerTask;

  public abstract void handleTimeout(Object aObject);

  protected PeerTimer(long timeout, Object passback, boolean repeat) {
    iTimerTask = new PeerTimerTask(this, passback);
    iTimer = new Timer();
    if (repeat)
      iTimer.schedule(iTimerTask, timeout, timeout);
    else
      iTimer.schedule(iTimerTask, timeout);
  }
  
  protected void reSchedule(long timeout, Object passback, boolean repeat){
    
    if (iTimerTask != null)
      iTimerTask.cancel();
    iTimerTask = new PeerTimerTask(this, passback);

    if (iTimer != null)
      iTimer.cancel();
    iTimer = new Timer();
    if (repeat)
      iTimer.schedule(iTimerTask, timeout, timeout);
    else
      iTimer.schedule(iTimerTask, timeout);
  }

  /**
   * Acts only while iTimerTask is set, so a second call does nothing.
   */
  public void cancel() {
    if (iTimerTask != null) {
      iTimerTask.cancel();
      iTimerTask.close();
      iTimerTask = null;
      if (iTimer != null) {
        iTimer.cancel();
        iTimer = null;
      }
    }
  }
}
