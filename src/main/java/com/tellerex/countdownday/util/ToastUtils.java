/*
 * Shows a short or long toast of the given text with MainApplication's context, so callers pass
 * only the text.
 */
package com.tellerex.countdownday.util;

import android.widget.Toast;

import com.tellerex.countdownday.MainApplication;

public class ToastUtils {

    public static void showToast(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        Toast.makeText(MainApplication.getContext(), text, Toast.LENGTH_LONG).show();
    }
}
