/*
 * Stores small settings in the app's default shared preferences: integers for a position and a
 * state, string lists joined into one string, and booleans. All methods share the static prefs
 * field. Getters reload it from their context on every call, while putters load it only when it is
 * still null, so a put made before any get uses the putter's own context. Every put commits at
 * once, and putBoolean then tells the single registered listener.
 */
package com.Sytelor.Floating;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Vector;

public class Config {   //handy storage library routines
	
	/**
	 * Joined between list items without escaping, and split on again when reading. An item that
	 * itself contains "##" therefore comes back as two items.
	 */
	private final static String DELIMIT="##"; 

	public final static String PREF_LIST="PREF_LIST";
	public final static String PREF_X="PREF_X";
	public final static String PREF_Y="PREF_Y";
	public final static String PREF_STATE="PREF_STATE";
	public final static String PREF_APP_LIST="PREF_APPSLST";
	public final static String PREF_AUTO_HIDE="PREF_AUTO_HIDE";
	public final static String PREF_FORCE_PORTRAIT="PREF_FORCE_PORTRAIT";
	public final static String PREF_FORCE_LANDSCAPE="PREF_FORCE_LAND";
	public final static String PREF_ALWAYS_ON="PREF_ALWAYS_ON";
	public final static boolean PREF_FORCE_LANDSCAPE_DEF=true;


	
	/**
	 * Getters reassign this on each call. Putters fill it only when it is null.
	 */
	static SharedPreferences prefs;
	

	/**
	 * Uses the current activity as the context rather than a passed one, and returns -1 when
	 * nothing was stored.
	 */
	static int getOurList() {
		
		Context cxt=MyActivity.currentActivity;
		prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		int value=prefs.getInt(PREF_LIST,-1);
		return value;
	}
	
	static void putOurList(int l) {
		
		if (prefs==null) {
			Context cxt=MyActivity.currentActivity;
			prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		}
		SharedPreferences.Editor edit=prefs.edit();
		edit.putInt(PREF_LIST,l);
		edit.commit();
	}

	static int getInt(Context cxt,String pref,int def) {
		
		prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		int value=prefs.getInt(pref,def);
		return value;
	}
	
	static int getX(Context c,int def){
		return getInt(c,PREF_X,def);
	}
	
	static int getY(Context c,int def){
		return getInt(c,PREF_Y,def);
	}

	static int getState(Context c,int def) {
		return getInt(c,PREF_STATE,def);
	}
	
	static void putInt(Context cxt,String pref,int l) {
		
		if (prefs==null) {
			prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		}
		SharedPreferences.Editor edit=prefs.edit();
		edit.putInt(pref,l);
		edit.commit();		
	}
	
	
	static void putX(Context c,int x) {
		putInt(c,PREF_X,x);
	}
	
	static void putY(Context c,int y) {
		putInt(c,PREF_Y,y);
	}
	
	static void putState(Context c,int state) {
		putInt(c,PREF_STATE,state);
	}
		
	/**
	 * Returns def unchanged when no string is stored. Example: the stored text "a##b" yields a new
	 * vector holding "a" and "b". An empty list saved by putList is stored as an empty string,
	 * which split turns into a vector holding one empty string.
	 */
	static Vector<String> getList(Context cxt,String pref,Vector<String> def) {
		
		prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		String text=prefs.getString(pref,null);
		if (text!=null) {    //split up
			String list[]=text.split(DELIMIT);
			Vector<String>result=new Vector<String>();
			for (int i=0;i<list.length;i++) {
				result.add(list[i]);
			}
			def=result;
		}
		return def;
	}
	
	static void putList(Context cxt,String pref,Vector<String> list) {
		
		if (prefs==null) {
			prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		}
		SharedPreferences.Editor edit=prefs.edit();
		// The delimiter goes only between elements, so the list a, b, c becomes "a##b##c" with no
		// trailing separator.
		StringBuffer output=new StringBuffer();
		for (int i=0; i < list.size(); i++) {
			output.append(list.elementAt(i));
			if (!(i==list.size()-1)) {
				output.append(DELIMIT);
			}
		}
		edit.putString(pref,output.toString());
		edit.commit();

	}
	
	static void putAppList(Context c,Vector<String> set) {
		putList(c,PREF_APP_LIST,set);
	}
	
	/**
	 * Passes null as the default, so callers get null when no list was ever saved.
	 */
	static Vector<String> getAppList(Context c) {
		return getList(c,PREF_APP_LIST,null);
	}
	
	
	static boolean getBoolean(Context cxt,String pref,boolean def) {
		
		prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		boolean value=prefs.getBoolean(pref,def);
		return value;
	}
	
	public interface ChangeListener {
		void booleanChanged(String pref,boolean state);
	}
    
	/**
	 * Only one listener is held; setting another replaces it, and setting null stops
	 * notifications.
	 */
	private static ChangeListener changeListener=null;
	
	public static void setChangeListener(ChangeListener l) {
		changeListener=l;
	}
	
	static void putBoolean(Context cxt,String pref,boolean v) {
		
		if (prefs==null) {
			prefs=PreferenceManager.getDefaultSharedPreferences(cxt);
		}
		SharedPreferences.Editor edit=prefs.edit();
		edit.putBoolean(pref,v);
		edit.commit();
		// Runs after commit, so the listener can read the new value back from the preferences.
		if (changeListener!=null) {
			changeListener.booleanChanged(pref,v);
		}
	}

	
}
