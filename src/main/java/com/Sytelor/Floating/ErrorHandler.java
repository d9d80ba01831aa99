package com.Sytelor.Floating;

public class ErrorHandler {

	
	/**
	 * Logs the message, when present, then each stack frame, all at level 4. Causes are not
	 * logged.
	 */
	public static void showError(Throwable e) {
		String msg=e.getMessage();
		if (msg!=null) {
			Logger.LogMessage(4, msg);
		}
		StackTraceElement s[]=e.getStackTrace();
		Logger.LogMessage(4, "Stack Trace\n=============");
		
		for (int i=0;i<s.length;i++) {
			Logger.LogMessage(4,s[i].toString());
		}	
	
	}
}
