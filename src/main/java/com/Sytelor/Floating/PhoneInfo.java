/*
 * Static helpers that read device and network details from system services obtained through
 * AndroidSupport's context, falling back when a service or value is missing.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.content.res.Configuration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

public class PhoneInfo {
  
  public static String getMacAddr(){
    // Returned when the Wi-Fi service, the connection info or its address is unavailable.
    String res = "00:00:00:00:00:05";
    WifiManager wifi = (WifiManager)AndroidSupport.getContext().getSystemService(Context.WIFI_SERVICE);
    if(wifi != null){
      WifiInfo info = wifi.getConnectionInfo();
      if(info != null){
        String mac = info.getMacAddress();
        if(mac != null)
          res = mac;
      }
    }
    return res;
  }
  
  public static String getMacName(){
    String res = "";
    WifiManager wifi = (WifiManager)AndroidSupport.getContext().getSystemService(Context.WIFI_SERVICE);
    if(wifi != null){
      WifiInfo info = wifi.getConnectionInfo();
      if(info != null)
        res = info.toString();
    }
    return res;
  }
  
  public static String getMSISDN(){
    String res = null;
    TelephonyManager teleManager = (TelephonyManager)AndroidSupport.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    if(teleManager != null){
      // May be null when the number is unknown; it is also null when there is no telephony
      // service.
      res = teleManager.getLine1Number();
    }
    return res;
  }
  
  public static String getIMEI(){
    String res = null;
    // An exception from either call is logged and leaves res as it was, which is null if
    // getDeviceId threw.
    try {
      TelephonyManager teleManager = (TelephonyManager)AndroidSupport.getContext().getSystemService(Context.TELEPHONY_SERVICE);
      if(teleManager != null)
        res = teleManager.getDeviceId();
      // On an emulator the value is replaced by a fixed string.
      if(AndroidSupport.isEmulator())
        res = "9765432187654321";
    }
    catch(Exception e){
      Logger.LogMessage(Logger.INFO1, "Get IMEI threw "+e);
    }
    return res;
  }
  
  public static String getPhoneModel(){
    String PhoneModel = Build.MODEL;
    new Settings.System();
    return PhoneModel;
  }
  
  public static void showMNCMCC(){
    Context context = AndroidSupport.getContext();
    Configuration conf = context.getResources().getConfiguration();
    // Logs the mobile country and network codes from the resource configuration; nothing is
    // returned.
    Logger.LogMessage(Logger.INFO1, "MCC="+conf.mcc+" MNC="+conf.mnc);
  }
  
  public static String getCountry(){
    String res = null;
    TelephonyManager teleManager = (TelephonyManager)AndroidSupport.getContext().getSystemService(Context.TELEPHONY_SERVICE);
    if(teleManager != null){
      // Network country as an ISO code from the telephony service, or null when there is no
      // service.
      res = teleManager.getNetworkCountryIso();
    }
    return res;
  }

}
