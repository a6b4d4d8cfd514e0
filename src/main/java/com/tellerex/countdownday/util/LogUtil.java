package com.tellerex.countdownday.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "countdownday";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
