/*
 * Loads a key:value text file named gui.txt into a table, first from a directory inside another
 * installed package's APK through a PathClassLoader, and otherwise from the root of this app's own
 * classpath. The loader, the class used for classpath lookups, the skin list and the fromGFXFile
 * flag are static, so all instances share them, and once the fallback is taken fromGFXFile stays
 * false for later instances and for getInputStream. The constructor must set clazz before
 * prepareClassLoader and parseResourceFile, which both use it. Values are then read back as
 * strings, directory paths or numbers.
 */
package com.Sytelor.Floating;

import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import dalvik.system.PathClassLoader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

public class UIConfig
{
  public static final String filename="gui.txt";
  /**
   * Directory inside the other APK that holds the config, with a trailing slash; set to "" once
   * the file comes from the classpath instead.
   */
  String prefix=null;
  
  Hashtable uiDetails;
  private static PathClassLoader pcl;
  private static Class clazz;
  char chars[];
  /**
   * Read position and fill count of the chars buffer. They are shared by every stream read through
   * getLine, so one stream must be read to its end before another is started, or its leftover
   * characters would be returned first.
   */
  int cindex,csize;
  
  private static boolean fromGFXFile=true;

  UIConfig(String prefix)
  {
    if (null==prefix)
      this.prefix="Ours/";
    else
      this.prefix=prefix+"/";
    chars = new char[256];
    cindex=0;csize=0;
    uiDetails = new Hashtable();
    clazz=getClassName("com.Sytelor.Floating.UIConfig");
    if (null!=clazz)
      Logger.LogMessage(Logger.INFO1, "Class loader="+clazz.getCanonicalName());
    if (true==fromGFXFile)
      prepareClassLoader();
   getSkinList();
   parseResourceFile();
    
  }
	
  private void prepareClassLoader()
  {
      try {
		// If the package is not installed, the exception leaves pcl null; parseResourceFile's
		// lookup then fails and it switches to the classpath.
		ApplicationInfo info =AndroidSupport.getContext().getPackageManager().getApplicationInfo("com.PlanetGFX",0);
		ClassLoader parent=clazz.getClassLoader();
		pcl = new PathClassLoader(info.sourceDir,parent);
	  } catch (Exception e) {
		pcl=null;
	  }
  }	

  private void parseResourceFile()
  {
	try {
      String str;
      InputStream is=null;
      if (true==fromGFXFile)
      {
    	try
    	{
    	  is=pcl.getResourceAsStream(prefix+filename);
    	} catch(Exception e)
    	{} // will try outside
      }
	  // Reached when the APK lookup failed or found nothing. Switching the static flag and
	  // clearing prefix makes getDirectory and getInputStream use classpath paths from here on.
	  if (null==is)
	  {
        fromGFXFile=false;
        prefix="";
        is=clazz.getResourceAsStream("/"+filename);
	  }	
	  if (null!=is)	
      {  
        InputStreamReader isr = new InputStreamReader(is);
        do
        {
          str=getLine(isr);
          if (null!=str && str.length() >0 )
          {
    	    // Comment lines are skipped.
    	    if (str.charAt(0)=='#') continue;
            // The key runs up to the first colon and the value is the rest, untrimmed, so
            // "size:10:20" stores "10:20" under "size". Lines without a colon are ignored, and a
            // repeated key keeps its last value.
            int index=str.indexOf(':');
            if (-1!=index)
            {
              String key=str.substring(0,index);
              str=str.substring(index+1);
              uiDetails.put(key, str);
              Logger.LogMessage(Logger.INFO1, "Ui config "+key+"="+str);
            }	 
          }
        } while (null!=str);
        isr.close();
      }
     }
	 catch (Exception ex) { Logger.LogMessage(Logger.ERROR, "Ui Config "+ex.toString()); }
  }
  
  int getChar(InputStreamReader isr)
  {
    int result=-1;
      
    // Refills the 256-char buffer once it is used up. At end of stream read returns -1, so csize
    // goes negative and -1 is returned, as it is on an IOException.
    if (cindex>=csize)
    {
      try {
        cindex=0;
        csize=isr.read(chars);
      } catch (IOException e) {
        return(result);
      }    } 
     
    if (cindex<csize)
      result=chars[cindex++];
    return(result);    
  }  
  
  private String getLine(InputStreamReader isr)
  {
    int c;
    StringBuffer s = new StringBuffer();
    do
    {
      c=getChar(isr);
      // Lines end at LF and any CR is dropped, so CRLF files parse the same way. At end of stream
      // null is returned.
      if (-1!=c && 10!=c && 13!=c)
        s.append((char)c);
    } while (10!=c && -1!=c);
    // A last line without a newline is still returned; null comes only when the stream ends with
    // nothing read. For example, "a\r\nb" gives "a", then "b", then null.
    if (-1==c && s.length()==0) return(null);
    return(s.toString());
  }
  public String getValue(String key)
  {
    String s=(String )uiDetails.get(key);
    return(s);
  }

  public String getDirectory(String key)
  {
    // The prefix is prepended so the path is relative to where gui.txt came from; trim also strips
    // spaces left in the stored value.
    String s= prefix+(String )uiDetails.get(key);
    s=s.trim();
    return(s);
  }
       

  public int getValue(String key,int radix)
  {
    // Returns -1 when the key is missing or the value does not parse in the given radix, so "ff"
    // with radix 16 gives 255. A value with surrounding spaces also gives -1, since it is not
    // trimmed.
    int i=-1;
    String s=(String )uiDetails.get(key);
    if (null!=s)
      try { i=Integer.valueOf(s, radix).intValue();} catch (Exception e) {};
    return(i);
  }
  
  public long getLongValue(String key,int radix)
  {
    long l=-1;
    String s=(String )uiDetails.get(key);
    Logger.LogMessage(Logger.INFO1, "Get value "+s );
    if (null!=s)
      try { l=Long.valueOf(s, radix).longValue();} catch (Exception e) {};
    return(l);
  }

  public static  Class getClassName(String className)
  {
    Class c=null;
    try 
    {
      c=Class.forName(className);
    } catch(Exception ex ) { Logger.LogMessage(Logger.ERROR, "GetClassName: "+ex.toString());  c=null; }
    return(c);
  }
 
  /**
   * Tries the APK loader while fromGFXFile is set, then this app's classpath with a leading slash
   * added, which makes the name absolute rather than relative to the package.
   */
  public static InputStream getInputStream(String name)
  {
    InputStream is=null;
    if (true==fromGFXFile)
    {
      is=pcl.getResourceAsStream(name);
    }
    if (null==is)
    {	
      String s=name;
      if (name.charAt(0)!='/') s="/"+name;
      is=clazz.getResourceAsStream(s);
    }
    return(is);
  }

  public static byte[] getFile(String name)
  {
	byte[] data=(byte[]) null;
    InputStream is;

    if (name.charAt(0)!='/') name="/"+name;
	  
    // Loads clazz on demand, because this static method can run before any instance has set it.
    if (null==clazz)
      clazz=getClassName("com.Sytelor.Floating.UIConfig");
	
    try {
      is=clazz.getResourceAsStream(name);
      if (null==is) return(data);

    } catch (Exception e)
    {Logger.LogMessage(Logger.INFO1, "getFile "+name+ " threw "+e);
    		return(data);}
    try {
    ByteArrayOutputStream out=new ByteArrayOutputStream();
    byte[] buffer=new byte[4096];
    // Copies the stream in 4096-byte chunks. The result is null if the resource is missing, and
    // stays null if a read fails.
    for (int n; -1!=(n=is.read(buffer)); ) out.write(buffer,0,n);
    data=out.toByteArray();
    is.close();
    } catch(Exception e) {}
	  
    return(data);	
  }

  public static byte[] getFile(int resId)
  {
	Resources res=AndroidSupport.getContext().getResources();
    InputStream is=res.openRawResource(resId);
	byte[] data=(byte[]) null;
	if (null!=is)
	{
	  try {
		int i =is.available();
	    data=new byte[i];
	    if (null!=data)
		  is.read(data);
	    is.close();
	  } catch(Exception e) 
	  {}
	}
    return(data);
  }

  public static Vector skinList = null;
  
  public  void  getSkinList()
  {
   String str;
   // Built only once per process. It stays empty when the APK loader is unavailable or has no
   // skinlist.txt, and blank lines are skipped.
   if (null == skinList)
   {
	 skinList = new Vector();
	 if (null!=pcl)
	 {
	   InputStream is=pcl.getResourceAsStream("skinlist.txt");
	   if (null!=is)
	   {
         InputStreamReader isr = new InputStreamReader(is);
         do
         {
           str=getLine(isr);
           if (null!=str && str.length() >0 )
             skinList.addElement(str);
         } while (null!=str);
	     try {
	       is.close();
	     } catch (Exception e) {}
	   }
	 }
   }
  }
 
}
