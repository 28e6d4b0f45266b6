/*
 * Thin wrappers over private SharedPreferences files, each picked by name. They read, write and
 * remove single string values, and putString and removePreference write synchronously with commit.
 */
package com.quamera.nofsdk.core;

import android.content.Context;
import android.content.SharedPreferences;

public final class PreferenceUtil {
	/**
	 * The caller must call commit or apply on the returned editor, or the changes are never saved.
	 */
	public static SharedPreferences.Editor getEditor(Context context, String name) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		return settings.edit();
	}
	
	public static void removePreference(Context context, String name, String key) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.remove(key).commit();
	}
	
    /**
     * Mode 0 is MODE_PRIVATE. It returns null when the key is absent and an empty string when the
     * read throws, for example because the stored value is not a String.
     */
    public static String getString(Context context, String name, String key) {
        String s = "";
        try {
            SharedPreferences sharedpreferences = context.getSharedPreferences(name, 0);
            s = sharedpreferences.getString(key, null);
    	} catch (Exception e) {
    		return "";
    	}
        return s;
    }   
    
	public static void putString(Context context, String name, String key, String str) {
		SharedPreferences settings = context.getSharedPreferences(name, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, str).commit();		
	}
}
