/*
 * Shows a DatePicker preset from setDate and reports the picked date to the ResultDate callback on
 * OK. Months are converted between the picker's 0-based form and the app's 1-based arrays in both
 * directions.
 */
package com.tellerex.countdownday.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.tellerex.countdownday.R;

/**
 * A date picker dialog; the result month is 1-based.
 */
public class ChoiceDateDialog extends BaseDialog {
    private int[] mDate;
    private ResultDate mResultDate;

    /**
     * @param ymd year, month (1-based), day to show; may be called before the view exists
     */
    public void setDate(int[] ymd) {
        // The date is kept so onCreateView can apply it when the view does not exist yet; a live
        // view's picker is updated at once.
        mDate = ymd;
        View view = getView();
        if (view != null) {
            ((DatePicker) view.findViewById(R.id.choice_date_dp)).updateDate(ymd[0], ymd[1] - 1, ymd[2]);
        }
    }

    public void resultDate(ResultDate resultDate) {
        mResultDate = resultDate;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_choice_date, container, false);
        DatePicker picker = view.findViewById(R.id.choice_date_dp);
        if (mDate != null) {
            // Example: a month of 3 becomes 2 in the picker, which counts January as 0.
            picker.updateDate(mDate[0], mDate[1] - 1, mDate[2]);
        }
        view.findViewById(R.id.choice_date_cancel).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.choice_date_ok).setOnClickListener(v -> {
            if (mResultDate != null) {
                // Adds 1 back, so a picker month of 2 reports 3. Without a callback, OK just
                // closes.
                mResultDate.result(picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth());
            }
            dismiss();
        });
        return view;
    }

    public interface ResultDate {
        void result(int y, int m, int d);
    }
}
