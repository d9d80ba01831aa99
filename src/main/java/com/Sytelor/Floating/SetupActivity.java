/*
 * Shows a settings screen with three check boxes bound to boolean preferences stored through
 * Config, and writes each change back the moment a box is toggled. onCreate reads the stored
 * values and sets each box, and only then attaches the change listener, so loading writes nothing
 * back. The back view and the system back key both set RESULT_OK before the activity closes.
 */
package com.Sytelor.Floating;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

public class SetupActivity extends MyActivity implements View.OnClickListener,
		MyDialogs.QuestionDialogListener, 
    CompoundButton.OnCheckedChangeListener
 	{
    public String ourId;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Window features have to be requested before setContentView, so this call must stay ahead of
    // the layout inflation below.
    this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    this.getWindow().setBackgroundDrawableResource(R.color.BACKGROUND);
    this.setContentView(R.layout.settings);
    boolean autoHide = true,forceLand=false,always=false;
    
    addListener(R.id.back);
    addListener(R.id.CONTINUE);
    always = getBooleanValue("PREF_ALWAYS_ON",always);
    autoHide = getBooleanValue("PREF_AUTO_HIDE",autoHide);
    // The landscape flag defaults to true when nothing is stored, unlike the local initial value,
    // and its box is shown but disabled below.
    forceLand = getBooleanValue("PREF_FORCE_LAND",true);
    Logger.LogMessage(Logger.INFO1," always= "+always+" autoHide= "+autoHide+" forcel="+forceLand); 
    setChecked(R.id.autoHide, autoHide);
    setChecked(R.id.alwaysOn, always);
    setChecked(R.id.forceLandscape,forceLand).setEnabled(false);
    
  }
  
  /**
   * Sets the state before attaching the listener, so this first setChecked does not fire
   * onCheckedChanged and rewrite the preference. Returns the button, or null when the layout has
   * no view with that id.
   */
  private CompoundButton setChecked(int id,boolean value)
  {
	CompoundButton b = (CompoundButton )findViewById(id);
	if (null!=b)
	{
	  b.setChecked(value);
	  b.setOnCheckedChangeListener(this);
	}  
	return(b);
  }

  
  public void onStop()
  {
    super.onStop();
    // Logs only when the activity is really closing, not when it is just hidden.
    boolean finishing = isFinishing();
    if (finishing)
    {
      Logger.LogMessage(Logger.INFO1, ">>>> Setup Stop");

    }
  }

  
  private void setImage(int res,Bitmap bitmap)
  {
    ImageView im=(ImageView)findViewById(res);
    Logger.LogMessage(Logger.INFO1,"Setting "+im+" to "+ bitmap);
    if (null!=im)
      im.setImageBitmap(bitmap);
  }


  private void addListener(int id)
  {
    View v=findViewById(id);
    if (null!=v)
      v.setOnClickListener(this);
  }
  
  private void setText(int id,String s)
  {
    TextView t=(TextView )findViewById(id);
    if (null!=t)
      t.setText(s);
  }

  private void addImageListener(int id,int image)
  {
    ImageView v=(ImageView )findViewById(id);
    if (null!=v)
    {
      v.setImageResource(image);
      v.setOnClickListener(this);
    }
  }

  private void setState(int id,boolean visible)
  {
    View v=findViewById(id);
    if (null!=v)
      v.setVisibility(visible?View.VISIBLE:View.INVISIBLE);
  }

  public void onClick(View v)
  {
    if (v.getId()==R.id.back )
    {
  	  doFinish(true);	
    }
  }

  /*
   *  MyDialogs.QuestionDialogListener methods
   */
	
  public void selectedAnswer(int value)
  {
  
  }

  public void selectedCancel()
  {
	
  }

  @Override
  public void onPause()
  {
	super.onPause();
    Logger.LogMessage(Logger.INFO1, ">>>> Setup pausing");
  }	
  
  @Override
	public void onCheckedChanged(CompoundButton v, boolean checked) 
	{
	  Logger.LogMessage(Logger.INFO1, "got "+checked+ " for "+v.getId())	;
	  // Maps the toggled view's id to its preference key and stores the new value at once; an id
	  // not listed here is ignored.
	  int id = v.getId();
	  if (id==R.id.autoHide)
		putBooleanValue("PREF_AUTO_HIDE",checked);
	  else if (id == R.id.alwaysOn)
		putBooleanValue("PREF_ALWAYS_ON",checked);
	  else if (id ==R.id.forceLandscape)
		putBooleanValue("PREF_FORCE_LAND",checked);
	  else if (id== R.id.forcePortrait)
		putBooleanValue("PREF_FORCE_PORTRAIT",checked);  
	}
  
  private void doFinish(boolean finish)	
  {
	// setResult comes before finish so that the caller receives RESULT_OK.
	setResult(RESULT_OK);
	if (true==finish)
	  finish();
  }

  @Override
  public void onBackPressed() {
	// Passes false because super.onBackPressed finishes the activity itself; only the result has
	// to be set first.
	doFinish(false);
	super.onBackPressed();
  }
	
  public boolean getBooleanValue(String property,boolean def)
  {
	return(Config.getBoolean(this, property, def));
  }
  
  public void putBooleanValue(String property,boolean value)
  {
	Logger.LogMessage(Logger.INFO1, "Setting "+property+" to "+value);  
    Config.putBoolean(this, property, value);
  }
}
