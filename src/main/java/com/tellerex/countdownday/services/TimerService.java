/*
 * Runs three loops as Runnables on one main-looper Handler, posting through EventBus: mTick every
 * second from onCreate on, mTimerTick while the timer counts down, and mSecondTick every 50 ms
 * while the stopwatch runs. Times come from SystemClock.elapsedRealtime, so changing the wall
 * clock does not shift them. Callers reach the service through getInstance, which returns null
 * before onCreate and after onDestroy.
 */
package com.tellerex.countdownday.services;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;

import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.TimerBean;
import com.tellerex.countdownday.util.NotificationUtil;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts the app's per-second tick (9999) and runs the timer (801, notification 123 at its end) and
 * the stopwatch (802).
 */
public class TimerService extends Service {
    /**
     * Stopwatch refresh interval, in milliseconds.
     */
    private static final long SECOND_TICK = 50;
    private static TimerService sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final TimerBean mTimerBean = new TimerBean();
    /**
     * The elapsedRealtime value at which the timer reaches zero.
     */
    private long mTimerEndAt;
    private boolean mSecondRunning;
    /**
     * Stopwatch time gathered before the last start; the running part is measured from
     * mSecondStartAt.
     */
    private long mSecondBase;
    private long mSecondStartAt;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent(9999));
            mHandler.postDelayed(this, 1000);
        }
    };

    private final Runnable mTimerTick = new Runnable() {
        @Override
        public void run() {
            // Rounded to the second; the next tick is aimed at the next whole second, so late
            // ticks do not add up.
            long raw = mTimerEndAt - SystemClock.elapsedRealtime();
            // 4600 ms left rounds to 5000 and the next run is set 600 ms out, when about 4000
            // remain; anything under 500 ms rounds to 0 and ends the timer.
            mTimerBean.left = Math.max(0, (raw + 500) / 1000 * 1000);
            if (mTimerBean.left > 0) {
                postTimer();
                mHandler.postDelayed(this, raw - mTimerBean.left + 1000);
            } else {
                // running is cleared before postTimer, so the final 801 carries null.
                mTimerBean.running = false;
                postTimer();
                NotificationUtil.sendNotification(getString(R.string.timer),
                        getString(R.string.clock_time_is_up_of, mTimerBean.name), 123, 123, true, true, null);
            }
        }
    };

    private final Runnable mSecondTick = new Runnable() {
        @Override
        public void run() {
            EventBus.getDefault().post(new MessageEvent(802, getSecondTime()));
            mHandler.postDelayed(this, SECOND_TICK);
        }
    };

    public static TimerService getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        mHandler.post(mTick);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed; timer and
        // stopwatch state lives only in fields, so it starts fresh.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Removes every pending tick, so no events are posted after destruction.
        mHandler.removeCallbacksAndMessages(null);
        if (sInstance == this) {
            sInstance = null;
        }
        super.onDestroy();
    }

    public TimerBean getTimerBean() {
        return mTimerBean;
    }

    public void startTimer(String name, long time) {
        // Drops a pending tick from an earlier timer, so only one countdown runs.
        mHandler.removeCallbacks(mTimerTick);
        mTimerBean.name = name;
        mTimerBean.time = time;
        mTimerBean.left = time;
        mTimerBean.running = true;
        mTimerEndAt = SystemClock.elapsedRealtime() + time;
        postTimer();
        mHandler.postDelayed(mTimerTick, 1000);
    }

    public void cancelTimer() {
        mHandler.removeCallbacks(mTimerTick);
        mTimerBean.running = false;
        postTimer();
    }

    /**
     * 801 with {time, name} while the timer runs, null once it does not.
     */
    private void postTimer() {
        Map<String, Object> data = null;
        if (mTimerBean.running) {
            data = new HashMap<>();
            data.put("time", mTimerBean.left);
            data.put("name", mTimerBean.name);
        }
        EventBus.getDefault().post(new MessageEvent(801, data));
    }

    public boolean isSecondRunning() {
        return mSecondRunning;
    }

    public long getSecondTime() {
        // With a base of 3000 ms and 2000 ms since the start, this returns 5000.
        return mSecondRunning ? mSecondBase + SystemClock.elapsedRealtime() - mSecondStartAt : mSecondBase;
    }

    public void startSecond() {
        if (!mSecondRunning) {
            mSecondRunning = true;
            mSecondStartAt = SystemClock.elapsedRealtime();
            mHandler.post(mSecondTick);
        }
    }

    public void pauseSecond() {
        // Folds the running part into the base before stopping; pausing twice keeps the same
        // value.
        mSecondBase = getSecondTime();
        mSecondRunning = false;
        mHandler.removeCallbacks(mSecondTick);
        EventBus.getDefault().post(new MessageEvent(802, mSecondBase));
    }

    public void resetSecond() {
        mSecondBase = 0;
        // Moving the start point lets a running stopwatch count on from zero, and its next
        // mSecondTick posts the new time.
        mSecondStartAt = SystemClock.elapsedRealtime();
        if (!mSecondRunning) {
            EventBus.getDefault().post(new MessageEvent(802, 0L));
        }
    }
}
