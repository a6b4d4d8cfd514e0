/*
 * Counts one tomato clock down on screen alone, with no service. mEndAt is the elapsedRealtime
 * moment the count ends, and mLeft is the remaining milliseconds shown. mTick, posted on the main
 * Handler, recomputes mLeft from mEndAt about once a second. Pausing stores the exact remainder in
 * mLeft and removes the tick; start rebuilds mEndAt from that remainder; reset refills mLeft from
 * the bean's minutes. Opening the screen starts the count at once, and onDestroy removes the tick
 * so nothing runs after the screen is gone.
 */
package com.tellerex.countdownday.activitys;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.util.TimeUtils;

/**
 * Runs tomato clock "bean": counts its minutes down on screen, with pause and reset.
 */
public class TomatoActivity extends BaseActivity {
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private TomatoClockBean mBean;
    private long mLeft, mEndAt;
    private boolean mRunning;
    private TextView mTimeTv, mStartTv, mStateTv;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            long raw = mEndAt - SystemClock.elapsedRealtime();
            // Rounds to the nearest whole second: raw 59400 gives (59400 + 500) / 1000 * 1000 =
            // 59000, and raw 59600 gives 60000. Values under 500 round to 0, and negative ones are
            // clamped to 0, which ends the count.
            mLeft = Math.max(0, (raw + 500) / 1000 * 1000);
            showTime();
            if (mLeft > 0) {
                // Schedules the next tick for the moment raw reaches mLeft - 1000: raw 59400 with
                // mLeft 59000 gives a delay of 1400 ms. Landing on whole seconds, midway between
                // rounding edges, keeps small delays from skipping or repeating a second.
                mHandler.postDelayed(this, raw - mLeft + 1000);
            } else {
                // At zero the clock stops and the state label shows; the next start press resets
                // to the full time first.
                mRunning = false;
                mStartTv.setText(R.string.clock_start);
                mStateTv.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void setRootView() {
        setRootViewId(R.layout.activity_clock_run);
    }

    @Override
    public void doSomethingOnCreate() {
        mBean = (TomatoClockBean) getIntent().getSerializableExtra("bean");
        ((TextView) rootView.findViewById(R.id.title_tv)).setText(mBean.name);
        mTimeTv = rootView.findViewById(R.id.time_tv);
        mStartTv = rootView.findViewById(R.id.start_tv);
        mStateTv = rootView.findViewById(R.id.state_tv);
        mStartTv.setOnClickListener(v -> {
            if (mRunning) {
                mRunning = false;
                mHandler.removeCallbacks(mTick);
                // Keeps the unrounded remainder, so pausing neither loses nor gains the part of a
                // second.
                mLeft = mEndAt - SystemClock.elapsedRealtime();
                mStartTv.setText(R.string.clock_start);
            } else {
                // mLeft is 0 or less only after the count has ended, so start then begins a full
                // new round.
                if (mLeft <= 0) {
                    reset();
                }
                start();
            }
        });
        rootView.findViewById(R.id.reset_tv).setOnClickListener(v -> reset());
        reset();
        start();
    }

    private void start() {
        mRunning = true;
        mStateTv.setVisibility(View.GONE);
        mStartTv.setText(R.string.clock_pause);
        mEndAt = SystemClock.elapsedRealtime() + mLeft;
        // Removing the tick before posting keeps a single tick chain alive, even when start runs
        // while one is already scheduled.
        mHandler.removeCallbacks(mTick);
        mHandler.post(mTick);
    }

    private void reset() {
        // 60000L keeps the product a long: 25 minutes give 1500000 ms.
        mLeft = mBean.minutes * 60000L;
        // When reset runs during a count, the tick already scheduled reads the new mEndAt, so the
        // count restarts from full without pausing.
        mEndAt = SystemClock.elapsedRealtime() + mLeft;
        showTime();
    }

    private void showTime() {
        mTimeTv.setText(TimeUtils.getTimerString(mLeft));
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mTick);
        super.onDestroy();
    }

    @Override
    public void doSomethingOnStart() {
    }

    @Override
    public void doSomethingOnResume() {
    }
}
