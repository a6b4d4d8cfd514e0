/*
 * Edits a tomato clock passed as the "bean" extra, using the add-clock dialog layout. OK checks
 * the name and minutes, writes them into the bean, saves it through TomatoMgr.refreshBean, posts
 * code 805 so listening screens can reload, and closes. Cancel closes without saving.
 */
package com.tellerex.countdownday.activitys;

import android.text.TextUtils;
import android.widget.EditText;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.manager.TomatoMgr;

import org.greenrobot.eventbus.EventBus;

/**
 * Edits the name and minutes of tomato clock "bean", saves it and tells the list (805).
 */
public class EditTomatoActivity extends BaseActivity {

    @Override
    public void setRootView() {
        setRootViewId(R.layout.dialog_add_clock);
    }

    @Override
    public void doSomethingOnCreate() {
        TomatoClockBean bean = (TomatoClockBean) getIntent().getSerializableExtra("bean");
        EditText nameEt = rootView.findViewById(R.id.name_et);
        EditText minutesEt = rootView.findViewById(R.id.minutes_et);
        nameEt.setText(bean.name);
        minutesEt.setText(String.valueOf(bean.minutes));
        rootView.findViewById(R.id.cancel_tv).setOnClickListener(v -> finish());
        rootView.findViewById(R.id.ok_tv).setOnClickListener(v -> {
            String name = nameEt.getText().toString().trim();
            String minutes = minutesEt.getText().toString();
            // Rejects an empty trimmed name, empty minutes, or minutes of zero or less.
            // Short-circuiting means parseInt only sees non-empty text; text that isn't an int,
            // such as a value past Integer.MAX_VALUE, throws NumberFormatException here.
            if (TextUtils.isEmpty(name) || TextUtils.isEmpty(minutes) || Integer.parseInt(minutes) <= 0) {
                return;
            }
            bean.name = name;
            bean.minutes = Integer.parseInt(minutes);
            TomatoMgr.getInstance().refreshBean(bean);
            // Posted after refreshBean, so receivers of 805 read the saved values.
            EventBus.getDefault().post(new MessageEvent(805));
            finish();
        });
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
