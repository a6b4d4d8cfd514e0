/*
 * Controls TimerService's shared stopwatch. The start button toggles between startSecond and
 * pauseSecond, and reset calls resetSecond. The time shown comes from code 802 events, whose data
 * is a Long. On opening, the screen shows the service's current time and state, so a stopwatch
 * already running keeps counting on screen.
 */
package com.tellerex.countdownday.activitys;

import android.widget.TextView;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.countdownday.util.TimeUtils;

/**
 * Starts, pauses and resets TimerService's stopwatch and shows its ticks (802).
 */
public class SecondActivity extends BaseActivity {
    private TextView mTimeTv, mStartTv;

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_clock_run);
    }

    @Override
    public void doSomethingOnCreate() {
        TimerService service = TimerService.getInstance();
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(R.string.clock_stopwatch);
        mTimeTv = rootView.findViewById(R.id.time_tv);
        mStartTv = rootView.findViewById(R.id.start_tv);
        // Shows the current value at once, because while the stopwatch is paused no 802 event may
        // arrive to fill it.
        mTimeTv.setText(TimeUtils.getSecondTimeString(service.getSecondTime()));
        refreshStartTv();
        mStartTv.setOnClickListener(v -> {
            if (service.isSecondRunning()) {
                service.pauseSecond();
            } else {
                service.startSecond();
            }
            // The label is read back from the service after the call, not flipped locally, so it
            // always matches the service's state.
            refreshStartTv();
        });
        // The shown time changes only when an 802 event arrives; the button label is left as it
        // is.
        rootView.findViewById(R.id.reset_tv).setOnClickListener(v -> service.resetSecond());
    }

    private void refreshStartTv() {
        mStartTv.setText(TimerService.getInstance().isSecondRunning() ? R.string.clock_pause : R.string.clock_start);
    }

    @Override
    public void eventBusCall(MessageEvent event) {
        if (event.getCode() == 802) {
            mTimeTv.setText(TimeUtils.getSecondTimeString((Long) event.getData()));
        }
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
