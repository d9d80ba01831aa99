/*
 * Builds a modal question dialog with a title and up to four buttons, and reports the user's
 * choice to a MyDialogs.QuestionDialogListener. The constructor lays out the title, then either a
 * horizontal row of two buttons or a vertical table of buttons, and can start a OneShotTimer that
 * dismisses the dialog when it fires. Each close path in this class clears the static quest
 * reference. The static keep holds the latest construction arguments, so handlePause and
 * handleResume can dismiss an open dialog and rebuild it in a new activity. A button press reports
 * its index, while the back key, the centre key and cancel report selectedCancel.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class MyQuestionDialog extends BaseDialog2
   implements View.OnClickListener, OneShotCallback, DialogInterface.OnCancelListener {
  
  Button                 button1,
                         button2,
                         button3,
                         button4;
  /**
   * May be null; each notification is guarded, so a null listener means the dialog closes without
   * reporting.
   */
  MyDialogs.QuestionDialogListener qlistener;
  /**
   * Null when time is 0; otherwise the countdown starts at construction, not at show().
   */
  OneShotTimer           timer;
  /**
   * Overwritten by every construction, including the rebuild in handleResume, so it holds the
   * arguments of the newest dialog.
   */
  public static Holder   keep;
  /**
   * Read by handlePause and handleResume; the close paths set it to null so a closed dialog is not
   * rebuilt.
   */
  public static MyQuestionDialog quest = null;
  
  
  MyQuestionDialog(Context context, String title, String b1, String b2, String b3, String b4, int time,
                   MyDialogs.QuestionDialogListener listener) {
    super(context);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    
    // Saved before any layout work so handleResume can recreate the same dialog from these values.
    keep = new Holder(title, b1, b2, b3, b4, time, listener);
    int sspace = AndroidSupport.getPixels(context, 8);   
    int lHeight = LayoutParams.WRAP_CONTENT;
    int lWidth = LayoutParams.WRAP_CONTENT;
      
    // Registered so that a cancel reports selectedCancel; a plain dismiss() does not reach this
    // listener.
    setOnCancelListener(this);
    qlistener = listener;
    
    LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, lHeight);
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, lHeight);
    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lWidth, lHeight);
    lp2.gravity = Gravity.CENTER_HORIZONTAL;
    
    LinearLayout layout = new LinearLayout(context);
    layout.setBackgroundDrawable(AndroidSupport.DIALOG_BACKGROUND());
    layout.setOrientation(LinearLayout.VERTICAL);
    
    int index = 0,
        last;
    int numL = 1;
    // Counts lines by finding each newline and stepping past it; for example "A\nB\nC" gives numL
    // 3.
    while(index != -1){
      index = title.indexOf('\n', index);
      if(index != -1){
        index++;
        numL++;
      }  
    }
    // splitting the title over two lines is disabled
    numL = 1;
    if(numL > 3){
      // Splits after the second newline: for "A\nB\nC\nD", last is 2, index is 3, first is "A\nB"
      // and remainder is "C\nD", with half the spacing above the first part and half below the
      // second.
      last = title.indexOf('\n')+1;
      index = title.indexOf('\n', last);
      String first = title.substring(0, index);
      String remainder = title.substring(index+1);
      Logger.LogMessage(Logger.INFO1, "Breaking into "+first+" & "+remainder);
      addTitleLine(first, context, layout, lpt, sspace/2, 0);
      addTitleLine(remainder, context, layout, lpt, 0, sspace/2);
    }
    else {
      addTitleLine(title, context, layout, lpt, sspace/2, sspace/2);
    }
    
    // A null b3 selects a single horizontal row with b1 and, if present, b2, and b4 is not shown.
    // A non-null b3, even an empty one, selects the vertical table.
    if(b3 == null){
      LinearLayout buttonLayout = new LinearLayout(context);
      buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
      buttonLayout.setGravity(Gravity.CENTER_HORIZONTAL);
      
      lp2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, lHeight);
      int space = AndroidSupport.getPixels(context, 8);
      lp2.bottomMargin = space;
      lp2.topMargin = space;
      buttonLayout.setLayoutParams(lp2);
      // Each button gets weight 1 out of 3, so spare width is shared in equal thirds and one third
      // stays unused when there are two buttons.
      buttonLayout.setWeightSum(3);
      
      lp = new LinearLayout.LayoutParams(lWidth, lHeight);
      int bspace = AndroidSupport.getPixels(context, 4);
      lp.rightMargin = bspace;
      lp.leftMargin = bspace;
      
      int len = 0;
      if(b2 != null)
        len = b1.length()+b2.length();
      len = 1;
      lp.weight = 1;
      button1 = addButton(context, buttonLayout, b1, lp);
      if(b2 != null){
        lp.weight = 1;
        button2 = addButton(context, buttonLayout, b2, lp);
      }
      layout.addView(buttonLayout, lp2);
    }
    else {
      TableLayout table = new TableLayout(context);
      table.setGravity(Gravity.CENTER_HORIZONTAL);
      // Here lp2 is still the centred wrap-content params from above; the margins set below land
      // on this same object before addView uses it.
      table.setLayoutParams(lp2);
      TableLayout.LayoutParams tlp = new TableLayout.LayoutParams(lWidth, lHeight);
      int bspace = AndroidSupport.getPixels(context, 4);
      tlp.topMargin = bspace;
      tlp.bottomMargin = bspace;
      
      button1 = addButton(context, table, b1, tlp);
      if(b2 != null)
        button2 = addButton(context, table, b2, tlp);
      // An empty b3 adds no button but keeps the table layout, so b1, b2 and b4 stack vertically.
      if(b3 != null && b3.length() != 0)
        button3 = addButton(context, table, b3, tlp);
      if(b4 != null){
        button4 = addButton(context, table, b4, tlp);
      }
        
      int space = AndroidSupport.getPixels(context, 8);
      lp2.bottomMargin = space;
      lp2.topMargin = space;
      layout.addView(table, lp2);
    }
     
    LinearLayout.LayoutParams lpm = new LinearLayout.LayoutParams(lWidth, lHeight);
    lpm.leftMargin = lpm.rightMargin = AndroidSupport.getPixels(context, 8);
    LinearLayout master = new LinearLayout(context);
    master.addView(layout, lpm);
    setContentView(master);
    
    int width = AndroidSupport.getPixels(context, 200);
    layout.setMinimumWidth(width);
    // time is used as the java.util.Timer delay in milliseconds; 0 means the dialog stays open
    // until the user acts.
    if(time != 0)
      timer = new OneShotTimer(time, this);
    else
      timer = null;
  }
  
  /**
   * Puts each button in its own TableRow, so buttons in the table stack one per row; clicks from
   * both overloads go to onClick.
   */
  public Button addButton(Context context, TableLayout table, String text, LinearLayout.LayoutParams lp){
    Button button = new Button(context);
    button.setText(text);
    button.setBackgroundResource(R.drawable.button_backgrey);
    button.setOnClickListener(this);
    
    TableRow row = new TableRow(context);
    row.addView(button);
    table.addView(row, lp);
    return button;
  }
  
  public Button addButton(Context context, LinearLayout layout, String text, LinearLayout.LayoutParams lp){
    Button button = new Button(context);
    button.setText(text);
    button.setBackgroundResource(R.drawable.button_backgrey);
    button.setOnClickListener(this);
    layout.addView(button, lp);
    return button;
  }
  
  /**
   * Clears quest before notifying, so a later handleResume does not rebuild a dialog that has been
   * answered.
   */
  private void selectedAnswer(int answer){
    quest = null;
    if(qlistener != null)
      qlistener.selectedAnswer(answer);
  }

  /**
   * Buttons are matched by identity. The answer is reported first, then the timer is stopped and
   * the dialog dismissed without a cancel notification.
   */
  public void onClick(View v) {
    if(v == button1){ 
      selectedAnswer(MyDialogs.BUTTON1);
    }
    else if(v == button2){
      selectedAnswer(MyDialogs.BUTTON2);
    }
    else if(v == button3){
      selectedAnswer(MyDialogs.BUTTON3);
    }
    else if(v == button4){
      selectedAnswer(MyDialogs.BUTTON4);
    }
    stopTimerAndDismiss(false);
  }
  
  /**
   * Only key-down events are handled: back reports selectedCancel and dismisses, the D-pad centre
   * reports cancel through stopTimerAndDismiss(true), and every other key or action goes to the
   * superclass.
   */
  public boolean onKeyDown(int keycode, KeyEvent event) {
    boolean res = true;
    int act = event.getAction();
    switch(act){
     case KeyEvent.ACTION_DOWN: {
       switch(keycode){
         case KeyEvent.KEYCODE_BACK: {
           quest = null;
           if(qlistener != null)
             qlistener.selectedCancel();
           dismiss();
           break;
         }
         case KeyEvent.KEYCODE_DPAD_CENTER: {
           stopTimerAndDismiss(true);
           break;
         }
         default: res = super.onKeyDown(keycode, event);
       }
       break;
     }
     default: res = super.onKeyDown(keycode, event);
    }
    return res;
  }

  /**
   * Runs on the timer's background thread. quest is cleared, so a later pause and resume do not
   * show the expired dialog again.
   */
  public void oneShotCallback() {
    quest = null;
    dismiss();
  }
  
  /**
   * Stops the timer first so oneShotCallback cannot fire after the dialog has closed; cancel
   * selects whether selectedCancel is reported.
   */
  private void stopTimerAndDismiss(boolean cancel){
    if(timer != null)
      timer.cancel();
    quest = null;
    if(cancel && qlistener != null)
      qlistener.selectedCancel();
    dismiss();
  }

  public void onCancel(DialogInterface dialog) {
    Logger.LogMessage(Logger.INFO1, "Cancelled");
    quest = null;
    if(qlistener != null)
      qlistener.selectedCancel();
  }
  
  private void addSpacer(LinearLayout master, Context context){
    View space = new View(context);
    space.setBackgroundColor(Color.RED);
    LinearLayout.LayoutParams spm = new LinearLayout.LayoutParams(4, 1);
    master.addView(space, spm);
  }
  
  /**
   * top and bottom set the vertical padding, so a split title can put padding above its first part
   * and below its second; the text may wrap to five lines without an ellipsis.
   */
  private void addTitleLine(String title, Context context, 
                            LinearLayout layout,LinearLayout.LayoutParams lpt, int top, int bottom){
    DTextView titleView = new DTextView(context);
    titleView.setSingleLine(false);
    titleView.setEllipsize(null);
    titleView.setMaxLines(5);
    titleView.setText(title);
    titleView.setGravity(Gravity.CENTER_HORIZONTAL);
    titleView.setBackgroundDrawable(AndroidSupport.DIALOG_TITLEBAR());
    titleView.setTextColor(AndroidSupport.getResourceColor(R.color.DIALOG_TITLE_TEXT));
    titleView.setOurTypeface();
    int p = AndroidSupport.getPixels(getContext(), 6);
    int sspace = AndroidSupport.getPixels(context, 8);
    titleView.setPadding(sspace, top, sspace, bottom);
    titleView.setTextSize(20f); 
    layout.addView(titleView, lpt);
  }
  
  /**
   * Snapshot of the constructor arguments that handleResume uses to rebuild the dialog.
   */
  private class Holder {
    String  title;
    String  b1,
            b2,
            b3,
            b4;
    int time;
    MyDialogs.QuestionDialogListener listener;
    
    Holder(String title, String b1, String b2, String b3, String b4, int time,
           MyDialogs.QuestionDialogListener listener){
      this.title = title;
      this.b1 = b1;
      this.b2 = b2;
      this.b3 = b3;
      this.b4 = b4;
      this.time = time;
      this.listener = listener;
    }
  }
  
     
  /**
   * Dismisses without clearing quest, and dismiss() does not reach onCancel, so the next
   * handleResume still treats the dialog as open.
   */
  public static void handlePause(){
    if(quest != null){
      Logger.LogMessage(Logger.INFO1, "Handling quest pause "+MyActivity.currentActivity);
      quest.dismiss();
    }
  }
  
  /**
   * Rebuilds the dialog on MyActivity.currentActivity from keep; the new dialog starts a fresh
   * timer with the full original time.
   */
  public static void handleResume(){
    if(quest != null){
      Logger.LogMessage(Logger.INFO1, "Handling quest resume "+MyActivity.currentActivity);
      quest = new MyQuestionDialog(MyActivity.currentActivity, 
                                   keep.title, keep.b1, keep.b2, keep.b3, keep.b4, keep.time, 
                                   keep.listener); 
      quest.show();
    }
  }
  
  /**
   * Pairs a string with a colour; the one-argument constructor sets the colour to white.
   */
  public static class TextAndColour{
    String text;
    int    colour;
    
    TextAndColour(String text, int colour){
      this.text = text;
      this.colour = colour;
    }
    
    TextAndColour(String text){
      this.text = text;
      colour = Color.WHITE;
    }
  }
}
