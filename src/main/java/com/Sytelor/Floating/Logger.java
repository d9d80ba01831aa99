/*
 * Writes leveled log messages to Android logcat and appends them, timestamped, to a text file.
 * LogMessage masks off the event bit, compares the level with the static threshold, opens the file
 * through ready(), writes one line and closes it again, so the file is reopened for every message.
 * A setFilename call therefore takes effect at the next message. LogLongMessage splits text on
 * newlines and passes each line to LogMessage. All state is static and shared by every caller.
 */
package com.Sytelor.Floating;

import android.util.Log;

import java.io.RandomAccessFile;
import java.util.Date;

public class Logger
{
	public static final int INFO1 = 1;
	public static final int INFO2 = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;	
	public static final int LOG_LEVEL_MAX = 5;
	/**
	 * Bit 128 marks a message as an event and the low seven bits hold the level, so EVENT_ERROR is
	 * 4 + 128 = 132 and 132 & 127 gives back 4.
	 */
	public static final int JUST_EVENT = 128;
	public static final int EVENT_MASK = 127;
	
	
	public static final int EVENT_ERROR = ERROR + JUST_EVENT;  	
	public static final int EVENT_INFO =  INFO2 + JUST_EVENT;
	
	public static final int TO_EVENT_LOG = 128;
	private static final boolean writeToFile = true;
	
	private static String PEERSONA_PREFIX = "PEERSONA";
	/**
	 * Threshold compared with the masked level; the default INFO1 lets levels 1 to 4 through.
	 */
	private static int logLevel    = INFO1;
	private static long GUID = -2401051912587706643L;
	private static String filename = "/mnt/sdcard/pplog.txt";
	/**
	 * 1 only while the file is open with its pointer at the end, 0 otherwise.
	 */
	private static byte initDone = 0;
	
  
    public Logger()
    {
		
    }
  
    public static void setFilename(String name)
    {
    	filename = name;
    }
    
    static RandomAccessFile file = null;
    public static void setPrefix(String prefix)
    {
		PEERSONA_PREFIX = prefix;
    }

    /**
     * Opens the file lazily; if opening throws, initDone stays 0, the file write is skipped and
     * the next message tries again.
     */
    private static boolean ready()
    {
    	if (initDone == 0 )
    	{
    		try
    		{
    			 file = new RandomAccessFile(filename, "rw");
    			if (file != null)
    			{
    				file.seek(file.length());   //  move pointer to end because we are appending.
    		        initDone = 1;
    			}
    			else
    				initDone = 0;
    		}
    		catch(Exception err)
    		{
    			initDone = 0;
    		}
    	}
		
		return (initDone == 1);  			
    }
    
    // Close the file if it is actually open and reset initDone
    private static void close()
    {
    	if (initDone == 1)
    	{
    		try
    		{
    			file.close();
    		}
    		catch(Exception err) {}
    	}
    	initDone = 0;
    	// the file is closed after every use
    }
   
    
    /**
     * Values of LOG_LEVEL_MAX or above are ignored, so at most ERROR can be the threshold.
     */
    public static void setLogLevel(int level)
    {
    	if (level < LOG_LEVEL_MAX)
    	   logLevel = level;
    }
    
	public static void LogMessage(int level, String msg)
	{
        String prefix = "";		
		
		// Example: EVENT_INFO is 130, and 130 & 127 = 2 >= INFO1, so it is written with prefix
		// Info2 and also sent to Log.d below.
		if ( (level & EVENT_MASK) >= logLevel)
		{
			// A masked level outside 1 to 4 keeps the empty prefix but is still written if it
			// passes the threshold.
			switch(level & EVENT_MASK)
			{
				case INFO1  : prefix = "Info1"; break;
				case INFO2  : prefix = "Info2"; break;
				case WARNING: prefix = "Warning"; break;
				case ERROR  : prefix = "ERROR"; break;			
			}
			
			if (writeToFile && ready())
			{
				Date now = new Date();
				String output = prefix + " " + now.toGMTString() + " :" + msg + "\n";
				try
				{
					 file.writeBytes(output);
				}
				catch(Exception err) {}
				
				// Closing after every write means the next ready() reopens the file and seeks to
				// its current end.
				close();
		    }
		    
			Log.i(PEERSONA_PREFIX, msg);
		}
		
		// The event bit is tested apart from the threshold, so an event filtered out above still
		// reaches Log.d.
		if ((level & JUST_EVENT) != 0)
			Log.d(PEERSONA_PREFIX, msg);
	}
		
	/**
	 * Example: "a\nb" logs "a" then "b"; "a\n" logs only "a" because the loop stops once the rest
	 * is empty; an empty message logs one empty line.
	 */
	public static void LogLongMessage(int level, String msg)
	{
		String part = "";
		do
		{
			int index = msg.indexOf("\n");
			if (index == -1)
			{
				part = msg;
				msg = "";
			}
			else
			{
				part = msg.substring(0,index);
				msg = msg.substring(index +1);
			}
		    
			LogMessage(level, part);
		} while (msg.length() > 0);
	}
			
};
