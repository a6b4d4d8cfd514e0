/*
 * Sets up TimerService's single countdown timer. The "timer" extra pre-fills the name, minutes and
 * seconds and sets the first running state and time left. While the timer runs, the input row is
 * hidden and the button cancels; otherwise the button starts a new timer from the inputs. Code 801
 * events carry a map whose "time" is the time left, and a null map is shown as stopped.
 * "time_is_up" shows the state label when the screen opens for a timer that just ended.
 */
package com.tellerex.countdownday.activitys;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.TimerBean;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.countdownday.util.TimeUtils;

import java.util.Map;

/**
 * Sets and starts (or cancels) TimerService's timer, shown by its ticks (801). "timer" is the
 * service's bean; "time_is_up" marks a timer that has just ended.
 */
public class TimerActivity extends BaseActivity {
    private TextView mTimeTv, mStartTv;
    private View mInputLl;

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_clock_run);
    }

    @Override
    public void doSomethingOnCreate() {
        TimerBean bean = (TimerBean) getIntent().getSerializableExtra("timer");
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(R.string.timer);
        mTimeTv = rootView.findViewById(R.id.time_tv);
        mStartTv = rootView.findViewById(R.id.start_tv);
        mInputLl = rootView.findViewById(R.id.input_ll);
        rootView.findViewById(R.id.reset_tv).setVisibility(View.GONE);
        TextView stateTv = rootView.findViewById(R.id.state_tv);
        if (getIntent().getBooleanExtra("time_is_up", false)) {
            stateTv.setVisibility(View.VISIBLE);
        }
        EditText nameEt = rootView.findViewById(R.id.name_et);
        EditText minutesEt = rootView.findViewById(R.id.minutes_et);
        EditText secondsEt = rootView.findViewById(R.id.seconds_et);
        if (bean != null) {
            nameEt.setText(bean.name);
            // Splits bean.time in milliseconds into the fields: 95000 ms gives 95000 / 60000 = 1
            // minute and 95000 / 1000 % 60 = 35 seconds.
            minutesEt.setText(String.valueOf(bean.time / 60000));
            secondsEt.setText(String.valueOf(bean.time / 1000 % 60));
        }
        // Without a bean the screen starts stopped, with 0 left.
        showState(bean != null && bean.running, bean != null ? bean.left : 0);
        mStartTv.setOnClickListener(v -> {
            TimerService service = TimerService.getInstance();
            // Reads the service's live bean, not the extra, so the button follows the real state
            // even after the timer changed while the screen was open.
            if (service.getTimerBean().running) {
                // Returns before reading the inputs; the display switches back only when an 801
                // event arrives.
                service.cancelTimer();
                return;
            }
            // The 60L makes the sum a long before the multiplication by 1000: 2 minutes and 30
            // seconds give (120 + 30) * 1000 = 150000 ms. Both fields empty give 0, and nothing
            // starts.
            long time = (number(minutesEt) * 60L + number(secondsEt)) * 1000;
            if (time <= 0) {
                return;
            }
            String name = nameEt.getText().toString().trim();
            // An empty name falls back to the R.string.timer text.
            service.startTimer(TextUtils.isEmpty(name) ? getString(R.string.timer) : name, time);
            stateTv.setVisibility(View.GONE);
        });
    }

    private static int number(EditText editText) {
        String text = editText.getText().toString();
        // Empty text counts as 0; text that isn't an int makes parseInt throw
        // NumberFormatException.
        return TextUtils.isEmpty(text) ? 0 : Integer.parseInt(text);
    }

    private void showState(boolean running, long left) {
        mTimeTv.setText(TimeUtils.getTimerString(left));
        mStartTv.setText(running ? R.string.clock_cancel : R.string.clock_start);
        mInputLl.setVisibility(running ? View.GONE : View.VISIBLE);
    }

    @Override
    public void eventBusCall(MessageEvent event) {
        if (event.getCode() == 801) {
            @SuppressWarnings("unchecked")
            Map<String, Object> data = (Map<String, Object>) event.getData();
            showState(data != null, data != null ? (Long) data.get("time") : 0);
        }
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
