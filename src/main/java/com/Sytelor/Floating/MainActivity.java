/*
 * Main screen whose buttons start or stop the FloatingWindow service, open the application list or
 * setup screens, or send the service typed intents. onCreate wires every button to onClick, which
 * dispatches on the view id, then hides option2, option4 and option5, so only option1, option3 and
 * settings show. The dialog listener callbacks only log what was chosen or do nothing. Static
 * start and stop helpers let any activity control the service.
 */
package com.Sytelor.Floating;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import java.util.Vector;

public class MainActivity extends MyActivity 
       implements View.OnClickListener, MyDialogs.QuestionDialogListener, MyDialogs.ListDialogListener, MyDialogs.TextEditListener
{
	private static final boolean useReceiver = true;

	public static final int SCREEN1 = 1;
	public static final int SCREEN2 = 2;
	public static final int SCREEN3 = 3;
	public static final int SCREEN4 = 4;
	public static boolean DO_VIDEOS = true;
	public static boolean doneFlash = false;
	
	int selecting;
	public static final int SELECTING_COUNTRY = 0;
	public static final int SELECTING_OPERATOR = 1;
	
	int clickCount = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// Window features must be requested before setContentView, or Android throws.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.color.BLACK);
		
		setContentView(R.layout.activity_main);
		 
		String name = FloatingWindow.getCurrentProcessName(getApplicationContext());
		Logger.LogMessage(Logger.INFO1, "MAIN " + name);
		
		// setListener skips ids the layout lacks, so a missing button is not an error.
		setListener(R.id.option1);
		setListener(R.id.option2);
		setListener(R.id.option3);
		setListener(R.id.option4);
		setListener(R.id.option5);
		setListener(R.id.settings);
		
                
        // Hidden buttons keep their listeners and work again if made visible.
        setVisibility(R.id.option2, false);		
        setVisibility(R.id.option4, false);		
        setVisibility(R.id.option5, false);		
		
	}
	
	private void setListener(int id) 
	{
		View v = findViewById(id);
		if (v != null)
			v.setOnClickListener(this);
	}
	
	private void setVisibility(int id, boolean state) 
	{
		View v = findViewById(id);
		if (v != null)
			v.setVisibility(state ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void onClick(View v) 
	{
		int id = v.getId();
		
		if (id == R.id.option1)
			doOption1();
		else if (id == R.id.option2)
			doOption2();
		else if (id == R.id.option3)
			doOption3();
		else if (id == R.id.option4)
			doOption4();
		else if (id == R.id.option5)
			doOption5();
		else if (id == R.id.settings)
			doSettings();
		
	}

	private void doOption1()
	{
		startService(this);
	}
	
	/**
	 * Uses the application context so the intent does not depend on the calling activity; starting
	 * an already running service delivers the intent to it again.
	 */
	public static void startService(Activity activity)
	{
		activity.startService(new Intent(activity.getApplicationContext(), FloatingWindow.class));
	}

	private void doOption2()
	{
		 stopService(this);

	}

	public static void stopService(Activity activity)
	{
		activity.stopService(new Intent(activity.getApplicationContext(), FloatingWindow.class));
	}
	
	private void doScreen4() 
	{
	}


	/**
	 * Only the SCREEN4 request code leads anywhere, to doScreen4, which is empty; every other
	 * result is just logged.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		Logger.LogMessage(Logger.INFO1, "Got " + resultCode + " for " + requestCode);
		
		if (requestCode == SCREEN4)
		    doScreen4();
	}

   
    private void doOption3()
	{
		Intent intent = new Intent(this, ApplicationList.class);
		startActivity(intent);
	}

    private void doSettings()
	{
		Intent intent = new Intent(this, SetupActivity.class);
		startActivity(intent);
	}
		
    
		
	@Override
	public void selectedCancel() {}

	@Override
	public void selectedAnswer(int answer) 
	{
		Logger.LogMessage(Logger.INFO1, "Answer selected " + answer);
	}

	@Override
	public void setText(String[] data) {}

	@Override
	public void cancelText() {}

	@Override
	public void selected(int index) 
	{
		Logger.LogMessage(Logger.INFO1, "selected " + index);
	}

	
	/**
	 * Posts the update to the UI thread, so it can be called from a background thread; inside run,
	 * setText(id, str) resolves to the String overload.
	 */
	private void setTextUI(final int id, final String str)
	{
	    runOnUiThread(
	      new Runnable() 
	      {
	       	@Override()
			public void run()
			{
	       	 setText(id, str);
			}
	      }
	     );
		
	}
	
	/**
	 * Looks the text up through AndroidSupport before setting it.
	 */
	private void setText(int id, int res)
	{
		String str = AndroidSupport.getResourceString(res);
		setText(id, str);
	}
	
	private void setText(int id, String str)
	{
		TextView t = (TextView)findViewById(id);
		if (t != null)
			t.setText(str);
	}
	
	/**
	 * Records which list is open before showing it; index 0 in selected() would be "Full list".
	 */
	private void showOpList()
	{
		selecting = SELECTING_OPERATOR;
        Vector<String> list = new Vector<String>();
        
		list.addElement("Full list");
		list.addElement("Orange");
		list.addElement("Telefonica");
		
		MyDialogs.showListDialog(R.string.SELECT_OPERATOR_LIST, list, this);
	}
	
	
	/**
	 * Takes an int, so it overloads rather than overrides Activity.getIntent(); the type is
	 * carried under the extra key "intent_type".
	 */
	private Intent getIntent(int currentIntentType)
	{	    
	    final Intent intent = new Intent(getApplicationContext(), FloatingWindow.class);
	    intent.putExtra("intent_type", currentIntentType);
	    return intent;
	}
	
    private void doOption4()
	{
		// This resolves to Activity.startService(Intent), not the static helper, so the service
		// receives the intent_type extra.
		Intent intent = getIntent(FloatingWindow.TYPE_SHOW);
		startService(intent);
	}

    private void doOption5()
	{
		Intent intent = getIntent(FloatingWindow.TYPE_RESET_TIMER);
		startService(intent);
	}
    
};
