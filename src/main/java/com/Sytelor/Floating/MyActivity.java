/*
 * Shared base for the app's activities. The constructor and onRestart store the instance in the
 * static currentActivity, and onResume and onPause set the static visibility flag and forward to
 * MyQuestionDialog. One dialog reference per activity is dismissed on pause. Static setters let
 * other code override both values.
 */
package com.Sytelor.Floating;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.TextView;

/*
    Base activity that tracks the current activity, whether it is visible
    and a dialog attached to it.
*/ 

public class MyActivity extends Activity implements DialogAttacher
{
	private static boolean isVisible = false;
	public static Activity currentActivity;
	public Dialog attachedDialog;
	public static final int THEME = R.style.AppTheme;
	
	protected MyActivity()
	{
		super();
		// Set at construction, before onCreate runs.
		currentActivity = this;
		Logger.LogMessage(Logger.INFO1, "(c) Current activity=" + this);
		attachedDialog = null;
	}
	
	protected void onCreate(Bundle savedInstanceState) 
	{
		// The theme must be set before super.onCreate so views are built with it.
		setTheme(THEME);

		getWindow().setBackgroundDrawableResource(R.color.BACKGROUND);
		super.onCreate(savedInstanceState);
	}

	
	protected void onRestart()
	{
		currentActivity = this;
		Logger.LogMessage(Logger.INFO1, "(onRes) Current activity=" + this);
		super.onRestart();		
	}
	
	protected void onResume()
	{
		super.onResume();
        MyQuestionDialog.handleResume();

        // Static, so when one activity pauses and another resumes the flag ends up true.
        isVisible = true;
	}
	

	protected void onPause()
	{
		super.onPause();
		
		isVisible = false;
		
		// Only the last attached dialog is tracked; attaching another replaces the reference
		// without dismissing the earlier one.
		if (attachedDialog != null)
		{
			attachedDialog.dismiss();
			attachedDialog = null;
		}
		
		MyQuestionDialog.handlePause();
	}
	
	public void attachDialog(Dialog dialog)
	{
		attachedDialog = dialog;
	}
	
	
	public static void setActivity(Activity act)
	{
        Logger.LogMessage(Logger.INFO1, "Setting activity to " + act); 
	    currentActivity = act;		
	}
	
	public static void setVisibleFlag(boolean state)
	{
		isVisible = state;
	}
	
	public static boolean isVisible()
	{
		Logger.LogMessage(Logger.INFO1, "IsVisible=" + isVisible); 
		
	    return isVisible;
	}
	
	// Used in sub-classes to set the colour of the title
	public void setActionTitleColor(int colour) 
	{ 
	    // Resolves the platform's title id at run time; the null check skips the colour change
	    // when no such view is present.
	    int actionBarTitle = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
	    TextView actionBarTitleView = (TextView)findViewById(actionBarTitle);
	        
	    if (actionBarTitleView != null)
	    	actionBarTitleView.setTextColor(colour);
	    
	} 
}
