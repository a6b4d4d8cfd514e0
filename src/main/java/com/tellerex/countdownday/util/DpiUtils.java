package com.tellerex.countdownday.util;

import android.util.DisplayMetrics;

import com.tellerex.countdownday.MainApplication;

public class DpiUtils {

    private static DisplayMetrics metrics() {
        return MainApplication.getContext().getResources().getDisplayMetrics();
    }

    public static int dipTopx(float dp) {
        return (int) (dp * metrics().density + 0.5f);
    }

    public static float pxTodip(float px) {
        return px / metrics().density;
    }

    public static int sp2px(float sp) {
        return (int) (sp * metrics().scaledDensity + 0.5f);
    }

    /** Screen width in pixels. */
    public static int getWidth() {
        return metrics().widthPixels;
    }
}
