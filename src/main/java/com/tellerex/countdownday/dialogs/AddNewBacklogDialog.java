package com.tellerex.countdownday.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TimePicker;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.BacklogBean;
import com.tellerex.countdownday.manager.BacklogMgr;

import java.util.Calendar;

/**
 * Adds a todo: a title and the next time of day it is due.
 */
public class AddNewBacklogDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_backlog, container, false);
        EditText titleEt = view.findViewById(R.id.title_et);
        TimePicker timePicker = view.findViewById(R.id.time_tp);
        timePicker.setIs24HourView(true);
        view.findViewById(R.id.ok_tv).setOnClickListener(v -> {
            String title = titleEt.getText().toString().trim();
            if (TextUtils.isEmpty(title)) {
                // An empty or blank title leaves the dialog open with nothing saved.
                return;
            }
            // Starts from now, so only today's date survives; hour and minute come from the picker
            // and seconds are cleared.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.HOUR_OF_DAY, timePicker.getHour());
            calendar.set(Calendar.MINUTE, timePicker.getMinute());
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // A time already gone today means tomorrow.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
            BacklogBean bean = new BacklogBean();
            bean.title = title;
            bean.time = calendar.getTimeInMillis();
            // Only title and time are set here; id, isOver and isRing keep their field defaults.
            BacklogMgr.getInstance().addBacklog(bean);
            dismiss();
        });
        return view;
    }
}
