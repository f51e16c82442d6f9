/*
 * Reads and writes app settings in two private preference files. The static mPref targets the
 * "LOCKSCREEN" file and must be set by init before get is called, while set and setBoolean return
 * silently when it is unset. The methods that take a Context open the "pref" file on each call
 * instead. getpreferences returns "0" for a missing key, and callers compare against that as a
 * not-set marker.
 */
package com.ln.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesUtil {

    private static final String NAME = "LOCKSCREEN";

    private static SharedPreferences mPref = null;
    
    public static void init(Context context){
		mPref = context.getSharedPreferences(NAME,Context.MODE_PRIVATE);
    }

    /**
     * A missing key is first written as true, so a flag that was never stored reads back as true
     * and stays stored from then on.
     */
    public static boolean get(String key){

        if (!mPref.contains(key)) {

            SharedPreferences.Editor editor = mPref.edit();
            editor.putBoolean(key,true);
            editor.commit();
        }

        return mPref.getBoolean(key,false);
    }

    public static void set(String key, String value){

        if(mPref == null){
            return;
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putString(key.toString(), value);
        editor.commit();
    }
    public static void setBoolean(String key, boolean value){
        if(key == null || mPref == null){
            return;
        }
        SharedPreferences.Editor editor = mPref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static void SavePreferences(Context context,String key, String value)
	{
		SharedPreferences sharedPreferences =context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}
    public static void savePreferences(Context context,String key, String value)
	{
		SharedPreferences sharedPreferences =
                context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(key, value);
		editor.commit();
	}

	
	public static String getpreferences(Context context,String key)
	{
		SharedPreferences sharedPreferences = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
		return sharedPreferences.getString(key,"0");
	}
	

}
