/*
 * Starts the FloatingWindow service for every broadcast it receives, whatever the intent, after
 * logging the intent.
 */
package com.Sytelor.Floating;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RestartReceiver extends BroadcastReceiver {
  @Override
  public void onReceive(Context context, Intent intent) {
    Log.i("PEERSONA", "got intent " + intent);
    context.startService(new Intent( context, FloatingWindow.class));
  }
}
