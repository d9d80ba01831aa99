/*
 * Shows a styled toast from any thread. The public methods resolve a string resource, optionally
 * inserting a value, and start a short-lived thread. That thread posts to a Handler created when
 * the class loads, and the posted runnable builds the toast from the current activity's layout
 * inflater. Nothing shows unless setContext has been given a non-null context and a current
 * activity exists when the runnable runs.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

public class ErrorDialog {

	/**
	 * Context used to build the Toast, checked when the posted runnable runs rather than when the
	 * message is queued.
	 */
	private static Context ourContext=null;
	
	public static void setContext(Context c) {
		ourContext=c;
	}

	public static void showMessage(int id) {
		String str=AndroidSupport.getResourceString(id);
		showMessage(str);
	}
	
	public static void showMessage(int id,String ins) {
		String str=AndroidSupport.getResourceString(id);
		showMessage(Utils.insertString(str,ins));
	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that loads this class, so posted
	 * toasts run on that thread.
	 */
	private static Handler handler=new Handler();

		
	/**
	 * Carries the message and the long-duration flag into run for the anonymous subclasses below.
	 */
	private abstract static class StringRunnable implements Runnable {
		String iMsg;
		boolean time;
		StringRunnable(String msg,boolean t) {
			iMsg=msg;
			time=t;
		}
		
		@Override
		public void run() {
			runString(iMsg,time);
		}
		
		public abstract void runString(String msg,boolean time);
	}

	
	public static void showMessage(String msg) {
		
		StringRunnable backgroundRunnable = new StringRunnable(msg,false) {
			@Override
			public void runString(String msg,boolean time) {
				
				ErrorDialog.backgroundThread(msg,time);
			}
		};

		// The thread only hands the message to backgroundThread, which posts it to the handler.
		Thread thread = new Thread(null, backgroundRunnable, "background");

		thread.start();

		
	}

	public static void showMessageLong(int id,String ins) {
		String str=AndroidSupport.getResourceString(id);
		showMessageLong(Utils.insertString(str,ins));
	}

	
	public static void showMessageLong(String msg) {
		StringRunnable backgroundRunnable = new StringRunnable(msg,true) {
			@Override
			public void runString(String msg,boolean time) {
				
				ErrorDialog.backgroundThread(msg,time);
			}
		};

		Thread thread = new Thread(null, backgroundRunnable, "background");

		thread.start();
		
		
	}

	/**
	 * A time value of true later selects LENGTH_LONG, and false selects LENGTH_SHORT.
	 */
	public static void backgroundThread(String msg,boolean time) {
		
		StringRunnable uiRunnable = new StringRunnable(msg,time) {
			@Override
			public void runString(String msg,boolean time) {
				if (ourContext!=null) {
					ErrorDialog.showMessage(msg,time);
				}
			}

		};

		handler.post(uiRunnable);
		
		
	}


	public static final int TOAST_COLOUR=0xFF3F15AE;
	
	/**
	 * Private overload distinguished from the public showMessage(String) by the boolean duration
	 * flag.
	 */
	private static void showMessage(String str,boolean time) {

		if (MyActivity.currentActivity!=null) {
			LayoutInflater inflater = MyActivity.currentActivity.getLayoutInflater();
	    	View layout = inflater.inflate(R.layout.mytoast,(ViewGroup)MyActivity.currentActivity.findViewById(R.id.toast_layout_root));

	    	TextView text = (TextView) layout.findViewById(R.id.text);
	    	text.setText(str);

	    	
	    	DisplayMetrics metrics=new DisplayMetrics();
	    	MyActivity.currentActivity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

	    	///find width, given a pixelish value
	    	
	    	int size=metrics.widthPixels;
	    	if (size>metrics.heightPixels) {
	    		size=metrics.heightPixels;
	    	}
	    	
	    	Logger.LogMessage(Logger.INFO1,"Display is "+metrics.widthPixels+" wide sdensity "+metrics.scaledDensity+","+metrics.density+","+metrics.xdpi);

	    	size=(int)(14*metrics.density);
	    	if (size>30) {
	    		size=30;
	    	}

	    	text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);    //used for scaling texts
	    	Logger.LogMessage(Logger.INFO1,"Set size to ->"+size);
	    	
	    	// The border resource must inflate to a GradientDrawable, or this cast throws
	    	// ClassCastException.
	    	GradientDrawable d=(GradientDrawable)AndroidSupport.getResourceDrawable(R.drawable.border);
	    	
	    	d.setColor(TOAST_COLOUR);
			layout.setBackgroundDrawable(d);

			Logger.LogMessage(Logger.INFO1,"D is "+d);
			
			
			Toast toast = new Toast(ourContext); 
			
			// Places the toast a scaled 40 units above the bottom edge.
			int offset=AndroidSupport.getScaledValue(40);
			
			toast.setGravity(Gravity.BOTTOM,0,offset);
			if (time) {
				toast.setDuration(Toast.LENGTH_LONG); 
			} else {
				toast.setDuration(Toast.LENGTH_SHORT); 
			}
			toast.setView(layout);
			toast.show();
			
		}
		
	}
}
