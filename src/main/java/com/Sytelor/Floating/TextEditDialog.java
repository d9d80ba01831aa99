/*
 * Builds, entirely in code, a dialog with a title, one labelled edit field per legend entry, an
 * optional extra button, and save and cancel buttons, then reports the outcome through the given
 * listeners. Initial field texts may be templates holding "#n", which is replaced by the text of
 * field n. The raw templates are kept in keeptext and expanded again whenever a referenced field
 * loses focus. Save hands every field's text to setText, the extra button calls buttonPressed, and
 * cancel or the back key calls cancelText; each of these also dismisses the dialog.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;

public class TextEditDialog extends BaseDialog2 implements android.view.View.OnClickListener,View.OnFocusChangeListener
{
  MyDialogs.TextEditListener tlistener;
  MyDialogs.TextEditButtonListener blistener;
  EditText textEdits[];
  Button save,other;
  /**
   * Per-field flags passed in fieldFlags; only TYPE_PASSWORD changes the input type, and any other
   * value leaves a plain text field.
   */
  static final public byte	TYPE_NORMAL=0,TYPE_PASSWORD=1;
  /**
   * Unexpanded initial texts, one slot per field. It is null when no initial texts were given,
   * which turns off template refreshing in onFocusChange.
   */
  String[] keeptext;
  
  TextEditDialog(Context context,String title, String [] legend,String [] ltext,byte[] fieldFlags, MyDialogs.TextEditListener listener,
      boolean canCancel,MyDialogs.TextEditButtonListener blistener,String buttonText,int okRes,boolean okFirst) 
  {
    super(context);
    
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setCanceledOnTouchOutside(canCancel);
    int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
    int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, lHeight);
    this.tlistener = listener;
    this.blistener=blistener;
    LinearLayout l = new LinearLayout(context);
    l.setLayoutParams(lp);
    l.setOrientation(LinearLayout.VERTICAL);
    
    DTextView  t= new DTextView(context);
    t.setText(title);
    t.setPadding(4, 4, 4, 2);
    t.setBackgroundDrawable(AndroidSupport.DIALOG_TITLEBAR());
    t.setTextColor(AndroidSupport.getDialogTitleText());
    t.setOurTypeface();
    LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    int sspace = AndroidSupport.getPixels(context,8);
    t.setTextSize(20);
    t.setGravity(Gravity.CENTER_HORIZONTAL);
    t.setPadding(sspace,sspace/2,sspace,sspace/2);
    l.addView(t,lpt);
    

    textEdits=new EditText[legend.length];

    if (null!=ltext)
  	  keeptext=new String[legend.length];
    else
  	  keeptext=null;

    TableLayout table = new TableLayout(context);
    // Column 1 holds the edit fields, so letting it stretch and shrink gives them whatever width
    // the labels leave.
    table.setColumnStretchable(1,true);
    table.setColumnShrinkable(1, true);
    LinearLayout.LayoutParams lptab = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    table.setBackgroundDrawable(AndroidSupport.DIALOG_TITLEBAR());
    table.setPadding(sspace,0,sspace,0);
    l.addView(table, lptab);
    for(int i=0;i<legend.length;i++)
    {
      TableRow row= new TableRow(context);
      t=new DTextView(context);
      t.setText(legend[i]);
      row.addView(t);
      t.setTextColor(AndroidSupport.getDialogTitleText());
      textEdits[i]= new EditText(context);
      textEdits[i].setGravity(Gravity.FILL_HORIZONTAL);
      textEdits[i].setBackgroundResource(R.drawable.edit_selector);
      textEdits[i].setTextColor(Color.BLACK);
      // fieldFlags may be null or shorter than legend; a field without a flag stays normal text.
      if (null!=fieldFlags && i < fieldFlags.length)
	  {
		byte flag = fieldFlags[i];
		Logger.LogMessage(Logger.INFO1,"Text edit "+i+" is type "+flag);
		if (flag==TYPE_PASSWORD)
		  textEdits[i].setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
      textEdits[i].setOnFocusChangeListener(this);
      row.addView(textEdits[i]);
      table.addView(row);
    }
    
    for(int i=0;i<textEdits.length;i++)
    { 
      if (null!=ltext && i < ltext.length  )
  	  {
        keeptext[i]=ltext[i];
        // Fields are filled in order, so a template here only sees the initial text of earlier
        // fields, and a reference to a later field expands to an empty string because that field
        // is still empty. For example, ltext {"a", "x#0y"} gives the second field "xay".
        String completed=completeText(ltext[i],-1);
        if (null!=completed)
          textEdits[i].setText(completed);
        else
          textEdits[i].setText(ltext[i]);
      }
      else
  	    textEdits[i].setText("");
    }
    
    if (null!=buttonText)
    {
      other = new Button(context);
      other.setBackgroundResource(R.drawable.button_backgrey);
      other.setText(buttonText);
      other.setOnClickListener(this);
      l.addView(other,lp);
    }

    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(lWidth, lHeight);
    lp2.weight=1;
    LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(lWidth, lHeight);
    lp3.weight=1;
    LinearLayout l2= new LinearLayout(context);
    l2.setOrientation(LinearLayout.HORIZONTAL);

    save=new Button(context);
    save.setBackgroundResource(R.drawable.button_backgrey);
    save.setText(okRes);
    save.setOnClickListener(this);

    Button cancel = new Button(context);
    cancel.setBackgroundResource(R.drawable.button_backgrey);
    cancel.setText(R.string.CANCEL);
    cancel.setOnClickListener(this);
    int bspace=AndroidSupport.getPixels(context,4);
    // A right margin on the first button and a left margin on the second leave a gap of twice
    // bspace between them, whichever order okFirst picks.
    lp2.rightMargin=bspace;
    lp3.leftMargin=bspace;
    
    if (true==okFirst)
    {
      l2.addView(save,lp2);
      l2.addView(cancel,lp3);
    }
    else
    {
      l2.addView(cancel,lp2);
      l2.addView(save,lp3);
    }
    
    int space = AndroidSupport.getPixels(context,4);
    lp.setMargins(space, space*2, space, space*2);
    l.addView(l2, lp);
    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    space = AndroidSupport.getPixels(context,8);
    lp1.setMargins(space, 0, space, 0);
    l.setBackgroundDrawable(AndroidSupport.DIALOG_BACKGROUND());
    LinearLayout master = new LinearLayout(context);
    master.addView(l, lp1);
    this.setContentView(master);
  }
  
  private String [] getTexts()
  {
    String[] texts=new String[textEdits.length];
    for(int i=0;i<textEdits.length;i++)
    {
      texts[i]=textEdits[i].getText().toString();
    }  
    return(texts);
  }

  public void onClick(View v) 
  {
    if (v==save)
    {
      // Moving focus onto the save button makes the edit field that held it lose focus, so
      // onFocusChange refreshes dependent templates before getTexts reads the fields.
      // requestFocusFromTouch is the fallback when plain requestFocus is refused in touch mode.
      boolean ret = save.requestFocus();
      if (false==ret)
  	    ret=save.requestFocusFromTouch();
      if (ret ==true)
        Logger.LogMessage(Logger.INFO1, "Focus changed");
      String texts[] = getTexts();
      tlistener.setText(texts);
    }
    else if (v==other )
    {
  	  if (null!=blistener)
        blistener.buttonPressed();
    }  
    else
      tlistener.cancelText();
    this.dismiss();
  }


  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (event.getAction()==KeyEvent.ACTION_DOWN)
    {
      switch(keyCode)
      {

        // Back cancels the same way as the cancel button and is consumed, so the default handling
        // does not also run.
        case KeyEvent.KEYCODE_BACK:
          tlistener.cancelText();
          this.dismiss();
          return(true);
      }
    }
    return super.onKeyDown(keyCode, event);
  }
     
  // replaces "#n" in the template with the text of edit field n
  private String completeText(String temp,int widget)
  {
    String result = null;
    if (null!=temp)
    {
      // Only the first '#' and the single character after it count, so only fields 0 to 9 can be
      // referenced. A '#' at the end, a non-digit or an index outside textEdits gives null. With
      // widget -1 any reference is expanded, otherwise only one to that field: if field 1 holds
      // "Bob", "Hi #1!" becomes "Hi Bob!" for widget 1 or -1, and null for widget 0.
      int index=temp.indexOf('#');
      if (-1!=index && index+1<temp.length())
      {
        String start = temp.substring(0,index);
        char digit=temp.charAt(index+1);
        int rtext=digit-'0';
        if (rtext>=0 && rtext <textEdits.length)
        {
          if (widget==rtext ||widget==-1 )
          {
            String value=textEdits[rtext].getText().toString();
            String end = temp.substring(index+2);
            result=start+value+end;
          }
        }
      }
    }
    return(result);
  }   

  public void onFocusChange(View v, boolean status)
  {
    // Acts only when a field loses focus, and only when templates were given.
    if ( true==status || null==keeptext) return;
    for(int i=0;i<textEdits.length;i++)
    {
      if (v==textEdits [i])
      {
        // refresh every field whose template references this one
        keeptext[i]="";
        for(int k=0;k<textEdits.length;k++)
        {
          // Only templates that reference field i are expanded, using the current text of field i;
          // other fields keep their text.
          String completed=completeText(keeptext[k],i);
          if (null!=completed)
            textEdits[k].setText(completed);
        }
        break;
      }
    }
  }

   @Override
   public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Widens the dialog window to the full screen width; a window's attributes are a
    // WindowManager.LayoutParams, which makes the cast back valid.
    ViewGroup.LayoutParams layout = this.getWindow().getAttributes();
    layout.width=ViewGroup.LayoutParams.FILL_PARENT;
    this.getWindow().setAttributes((WindowManager.LayoutParams)layout);
   }
}
