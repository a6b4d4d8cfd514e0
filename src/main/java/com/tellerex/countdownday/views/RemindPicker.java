package com.tellerex.countdownday.views;

import android.content.Context;
import android.util.AttributeSet;

import com.tellerex.countdownday.R;

/**
 * The same picker over the remind options (R.array.remind_options).
 */
public class RemindPicker extends RepeatPicker {

    public RemindPicker(Context context, AttributeSet attrs) {
        super(context, attrs, R.array.remind_options);
    }
}
