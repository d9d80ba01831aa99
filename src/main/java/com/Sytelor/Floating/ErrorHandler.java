/*
 * Logs a throwable at error level: its message when it is not null, then a header, then one line
 * per stack frame. Causes are not followed.
 */
package com.Sytelor.Floating;

public class ErrorHandler {

	
	public static void showError(Throwable e) {
		String msg=e.getMessage();
		if (msg!=null) {
			Logger.LogMessage(Logger.ERROR, msg);
		}
		StackTraceElement s[]=e.getStackTrace();
		Logger.LogMessage(Logger.ERROR, "Stack Trace\n=============");
		
		for (int i=0;i<s.length;i++) {
			Logger.LogMessage(Logger.ERROR,s[i].toString());
		}	
	
	}
}
