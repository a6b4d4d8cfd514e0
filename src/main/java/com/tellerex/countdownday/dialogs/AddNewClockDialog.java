/*
 * Checks a name and a minute count before posting a TomatoClockBean on the default EventBus,
 * leaving the saving to a subscriber. The posted bean still has id 0.
 */
package com.tellerex.countdownday.dialogs;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.TomatoClockBean;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks for a tomato clock's name and minutes and posts the new bean (804).
 */
public class AddNewClockDialog extends BaseDialog {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_add_clock, container, false);
        EditText nameEt = view.findViewById(R.id.name_et);
        EditText minutesEt = view.findViewById(R.id.minutes_et);
        view.findViewById(R.id.cancel_tv).setOnClickListener(v -> dismiss());
        view.findViewById(R.id.ok_tv).setOnClickListener(v -> {
            String name = nameEt.getText().toString().trim();
            String minutes = minutesEt.getText().toString();
            // A blank name, empty minutes or a count of zero or less returns without closing, so
            // the user can correct it. For example, "0" is rejected and "25" passes.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(minutes) || Integer.parseInt(minutes) <= 0) {
                return;
            }
            EventBus.getDefault().post(new MessageEvent(804, new TomatoClockBean(name, Integer.parseInt(minutes))));
            dismiss();
        });
        return view;
    }
}
