/*
 * Static helpers over Android SharedPreferences. Methods taking a Context and file name open that
 * file, and each stores the opened file in the shared static prefs field, overwriting the last
 * one. The getInt2, putInt2 and putBoolean2 methods always use the "JProxyHandsetId" file through
 * Singleton's context.
 */
package com.zoho.zanalytics.inappupdates;

import android.content.Context;
import android.content.SharedPreferences;

import com.zoho.zanalytics.Singleton;

public class PrefWrapper {

    static SharedPreferences prefs;

    /**
     * Returns false both when the key is absent and when false is stored.
     */
    static boolean getBooleanPref(Context context, String type, String prefName){
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(prefs.contains(type))
            return (prefs.getBoolean(type, false));
        else
            return false;

    }


    private static SharedPreferences.Editor getEditor(){
        return getPrefs().edit();
    }

    static int getInt2(String type){
        return getPrefs().getInt(type, 0);
    }

    private static SharedPreferences getPrefs() {
        return Singleton.instance.getContext().getSharedPreferences("JProxyHandsetId", Context.MODE_PRIVATE);
    }

    /**
     * An absent key gives an empty string; a present key gives the stored value.
     */
    static String getString(Context context, String type, String prefName){
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        if(prefs.contains(type))
            return (prefs.getString(type, null));
        else
            return "";

    }


    /**
     * The second argument is the key and the first is the value; apply writes asynchronously.
     */
    static void putInt2(int type, String time){
        getEditor().putInt(time,type).apply();
    }



    static void putBoolean2(boolean type, String time){
        getEditor().putBoolean(time,type).apply();
    }



    /**
     * Here type is the key and time is the value; commit writes synchronously before returning.
     */
    static void putString(Context context,String type, String time, String prefName)
    {
        prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(type, time);
        editor.commit();
    }


}
