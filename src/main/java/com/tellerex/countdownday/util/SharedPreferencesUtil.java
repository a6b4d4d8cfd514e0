package com.tellerex.countdownday.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.tellerex.countdownday.MainApplication;

/**
 * Key/value settings in the app's "countdownday" preferences file.
 */
public class SharedPreferencesUtil {

    private static SharedPreferences sp() {
        return MainApplication.getContext().getSharedPreferences("countdownday", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public static void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public static long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public static void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public static void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public static String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public static void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }
}
