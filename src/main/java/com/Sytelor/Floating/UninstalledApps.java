/*
 * Gives a display name and a launcher icon for a fixed set of apps, keyed by strings of the form
 * "?id=" followed by a package name. packageList, packageRes and packageIcon are parallel arrays,
 * so index i in each belongs to the same app, and any new entry must go into all three at the same
 * index. Lookups scan the list case-insensitively.
 */
package com.Sytelor.Floating;

public class UninstalledApps 
{
	public static final String 
	  WORD_PACKAGE = "?id=com.microsoft.office.word",
	  EXCEL_PACKAGE = "?id=com.microsoft.office.excel",
	  POWERPOINT_PACKAGE = "?id=com.microsoft.office.powerpoint",
	  OUTLOOK_PACKAGE = "?id=com.microsoft.office.outlook",
	  SKYPE_PACKAGE = "?id=com.skype.raider",
	  CHROME_PACKAGE = "?id=com.android.chrome",
	  JUICESSH_PACKAGE = "?id=com.sonelli.juicessh",
	  PACMAN_PACKAGE = "?id=com.namcobandaigames.pacmantournaments",
	  UBER_PACKAGE = "?id=com.ubercab",
	  SPOTIFY_PACKAGE = "?id=com.spotify.music",
	  K9_PACKAGE = "?id=com.fsck.k9",
	  NOTES_PACKAGE = "?id=com.sytelor.gemini.notes",
	  LEDISON_PACKAGE = "?id=com.sytelor.gemini.ledison",
  	  GKEYBOARD_PACKAGE = "?id=com.gemini.keyboard";
	
  /**
   * The order here, not the declaration order above, sets the index that packageRes and
   * packageIcon must follow.
   */
  private static final String packageList[]=
  {
    WORD_PACKAGE, EXCEL_PACKAGE, SKYPE_PACKAGE, CHROME_PACKAGE,
    JUICESSH_PACKAGE, PACMAN_PACKAGE, OUTLOOK_PACKAGE, POWERPOINT_PACKAGE,
    UBER_PACKAGE, SPOTIFY_PACKAGE, K9_PACKAGE,NOTES_PACKAGE,LEDISON_PACKAGE,GKEYBOARD_PACKAGE
  };
  
  private static final int packageRes[]=
  {
    R.string.WORD_APP_NAME, R.string.EXCEL_APP_NAME, R.string.SKYPE_APP_NAME, R.string.CHROME_APP_NAME,
    R.string.JUICESSH_APP_NAME, R.string.PACMAN_APP_NAME, R.string.OUTLOOK_APP_NAME, R.string.POWERPOINT_APP_NAME,
    R.string.UBER_APP_NAME, R.string.SPOTIFY_APP_NAME, R.string.K9_APP_NAME, R.string.NOTES_APP_NAME,R.string.LEDISON_APP_NAME,
    R.string.GKEYBOARD_APP_NAME
  };
  
  private static final int packageIcon[]=
  {
  	R.drawable.ic_launcher_word, R.drawable.ic_launcher_excel, R.drawable.ic_launcher_skype, R.drawable.ic_launcher_chrome,
  	R.drawable.ic_launcher_juice, R.drawable.ic_launcher_pacman, R.drawable.ic_launcher_outlook, R.drawable.ic_launcher_powerpoint,
  	R.drawable.ic_launcher_uber, R.drawable.ic_launcher_spotify, R.drawable.ic_launcher_k9, R.drawable.ic_launcher_notes, 
  	R.drawable.ic_launcher_ledison, R.drawable.ic_launcher_gkeyboard
  };

  public static String getAppName(String packageName)
  {
      if (null!=packageName)
      {
        for(int i=0;i<packageList.length;i++)
        {
          // The argument must include the "?id=" part to match. A match whose string lookup gives
          // null does not stop the scan, and with no usable match the result is the empty string.
          if (true==packageName.equalsIgnoreCase(packageList[i]) && i < packageRes.length)
          {
            int res = packageRes[i];
            String name= AndroidSupport.getResourceString(res);
            if (null!=name) return(name);
          }  
        }
      }
          return("");
  }	

  public static int getAppIcon(String packageName)
  {
    if (null!=packageName)
    {
      for(int i=0;i<packageList.length;i++)
        if (true==packageName.equalsIgnoreCase(packageList[i]) && i < packageIcon.length)
          return(packageIcon[i]);
      }
      // Returns -1 when packageName is null or no entry matches, so callers must check before
      // using the result as a drawable id.
      return(-1);
	}
  
 
}
