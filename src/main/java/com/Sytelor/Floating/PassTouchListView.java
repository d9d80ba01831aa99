/*
 * ListView base with a fixed view id; subclasses supply setPassTouch and getObject. myScrollListBy
 * scrolls by a pixel distance, using scrollListBy on KitKat and later. On earlier releases it
 * calls AbsListView's private trackMotionScroll by reflection, with the distance negated.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import java.lang.reflect.Method;

public abstract class PassTouchListView extends ListView {
  public PassTouchListView(Context context, int id){
    super(context);
    setId(id);
  }
  
  public abstract void setPassTouch(boolean passTouch, View innerView);
  
  private void myTrackMotionScroll(int deltaY, int incrementalDeltaY){
    try {
      Method method = AbsListView.class.getDeclaredMethod("trackMotionScroll", int.class, int.class);
      method.setAccessible(true);
      method.invoke(this, deltaY, incrementalDeltaY);
    }
    catch(Exception ex) {
      // Any reflection failure, such as a missing method, surfaces as an unchecked
      // RuntimeException.
      throw new RuntimeException(ex);
    }
  } 
  
  public void myScrollListBy(int pixels){
    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
      scrollListBy(pixels);
    else
      myTrackMotionScroll(-pixels, -pixels);
  }
  
  abstract public ListViewObject getObject(int position);
}
