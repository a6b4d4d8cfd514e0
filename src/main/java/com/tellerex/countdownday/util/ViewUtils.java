/*
 * Static view helpers. One is a repeated-click guard whose last accepted time and context are
 * shared by every caller. One keeps a text on one line, shrinking its font after layout. One draws
 * a view into a new bitmap.
 */
package com.tellerex.countdownday.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.tellerex.countdownday.MainApplication;

public class ViewUtils {
    private static final long REPEAT_INTERVAL = 500;
    private static long sLastClickTime;
    private static Context sClickContext;

    /** True for a click within REPEAT_INTERVAL ms of the last one that was let through. */
    public static boolean isRepeatClick() {
        long now = SystemClock.elapsedRealtime();
        // A click is a repeat only when the application context is the same object as at the last
        // accepted click and less than 500 ms have passed, e.g. accepted at 1000 ms, a click at
        // 1300 gives true.
        if (sClickContext == MainApplication.getContext() && now - sLastClickTime < REPEAT_INTERVAL) {
            return true;
        }
        // Only accepted clicks move the time, so taps every 300 ms pass at 0, 600, 1200 and so on.
        sClickContext = MainApplication.getContext();
        sLastClickTime = now;
        return false;
    }

    /** Keeps the text on one line, shrinking its size after layout until it fits the width. */
    public static void setSingleLineTextView(TextView textView) {
        textView.setSingleLine(true);
        // Posted so it runs after layout, when getWidth is known; before layout the width is 0 and
        // the loop would not run.
        textView.post(() -> {
            int width = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
            float size = textView.getTextSize();
            String text = textView.getText().toString();
            while (width > 0 && size > 1 && textView.getPaint().measureText(text) > width) {
                size -= 1;
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
            }
        });
    }

    public static Bitmap getBitmapByView(View view, int width, int height) {
        // createBitmap rejects sizes below 1, so 0 or negative sizes give a 1x1 bitmap; the view
        // is drawn as it is already laid out, not measured to these sizes.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
