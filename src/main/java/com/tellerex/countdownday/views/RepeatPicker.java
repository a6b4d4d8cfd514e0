/*
 * Builds a vertical RadioGroup with one RadioButton per string of an array resource, the repeat
 * options by default or an array a subclass passes. Checked-button ids are turned into positions.
 * setSelectedId checks the button at a position, and the checked-change listener reports that
 * position, so selecting from code also reaches the OnSelectedListener.
 */
package com.tellerex.countdownday.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tellerex.countdownday.R;

/**
 * A column of radio buttons, one per repeat option (R.array.repeat_options); reports 0-based positions.
 */
public class RepeatPicker extends RadioGroup {
    private OnSelectedListener mOnSelectedListener;

    public RepeatPicker(Context context, AttributeSet attrs) {
        this(context, attrs, R.array.repeat_options);
    }

    protected RepeatPicker(Context context, AttributeSet attrs, int optionsRes) {
        super(context, attrs);
        setOrientation(VERTICAL);
        for (String option : context.getResources().getStringArray(optionsRes)) {
            RadioButton button = new RadioButton(context);
            // Each button needs its own id, since check and the checked-change listener tell
            // buttons apart only by id.
            button.setId(generateViewId());
            button.setText(option);
            addView(button);
        }
        setOnCheckedChangeListener((group, checkedId) -> {
            // checkedId is -1 when the check is cleared; that is not reported.
            if (mOnSelectedListener != null && checkedId != -1) {
                mOnSelectedListener.onSelected(indexOfChild(findViewById(checkedId)));
            }
        });
    }

    public void setSelectedId(int position) {
        // position must be 0 to the option count minus 1; outside that getChildAt gives null.
        check(getChildAt(position).getId());
    }

    public void setOnSelectedListener(OnSelectedListener listener) {
        mOnSelectedListener = listener;
    }

    public interface OnSelectedListener {
        void onSelected(int position);
    }
}
