/*
 * Robolectric tests that drive MainActivity's clock tab end to end: adding, listing, editing,
 * deleting and starting tomato clocks, and the tips row and feedback mail. They also cover the
 * countdown timer with its notification, the stopwatch, the unpaid VIP purchase, and
 * TimerService's tick events. Each test starts from TestSupport.reset and a freshly created
 * TimerService. The main looper runs only when idle is called, so every action that posts work is
 * followed by idle before it is checked. New screens are checked by reading the intent
 * MainActivity started and building that activity from it.
 */
package com.tellerex.countdownday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tellerex.countdownday.activitys.EditTomatoActivity;
import com.tellerex.countdownday.activitys.KfActivity;
import com.tellerex.countdownday.activitys.MainActivity;
import com.tellerex.countdownday.activitys.SecondActivity;
import com.tellerex.countdownday.activitys.TimerActivity;
import com.tellerex.countdownday.activitys.TomatoActivity;
import com.tellerex.countdownday.activitys.YearVipActivity;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.manager.TomatoMgr;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.countdownday.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ClockTest {
    private TimerService mService;
    private ActivityController<MainActivity> mController;
    private MainActivity mMain;
    /**
     * Holds the "time" value of each code-801 event, or null for an 801 event with no data.
     */
    private final List<Object> mTimerTicks = new ArrayList<>();

    @Subscribe
    public void onEvent(MessageEvent event) {
        // Other codes are ignored, so only timer events reach the list.
        if (event.getCode() == 801) {
            mTimerTicks.add(event.getData() == null ? null : ((Map<?, ?>) event.getData()).get("time"));
        }
    }

    @Before
    public void setUp() {
        TestSupport.reset();
        // Built before any activity so that the service exists for the screens that read from it;
        // the stopwatch test queries it directly.
        mService = Robolectric.buildService(TimerService.class).create().get();
    }

    /**
     * Advances the paused main looper's clock by ms, running every task that falls due in that
     * time.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void openClockTab() {
        mController = Robolectric.buildActivity(MainActivity.class).setup();
        mMain = mController.get();
        // Switches MainActivity to the clock tab; the idle lets posted work from the switch
        // finish.
        mMain.findViewById(R.id.wd).performClick();
        idle(100);
    }

    /**
     * Reads the next intent MainActivity started, checks its target class and builds that activity
     * through to resume with the same intent.
     */
    private <T extends Activity> T next(Class<T> cls) {
        Intent intent = shadowOf(mMain).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static NotificationManager nm() {
        return RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
    }

    private String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Fills and confirms the add-clock dialog, which is found by its fragment tag.
     */
    private void addClock(String name, String minutes) {
        mMain.findViewById(R.id.add_clock).performClick();
        idle(100);
        View dialog = ((DialogFragment) mMain.getSupportFragmentManager().findFragmentByTag("AddNewClockDialog")).requireView();
        ((TextView) dialog.findViewById(R.id.name_et)).setText(name);
        ((TextView) dialog.findViewById(R.id.minutes_et)).setText(minutes);
        dialog.findViewById(R.id.ok_tv).performClick();
        idle(100);
    }

    private ListView list() {
        ListView list = mMain.findViewById(R.id.tomato_clock_rv);
        // Measures and lays the list out at 1000 by 2000 so that it creates child rows; getChildAt
        // needs them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    private static String rowName(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.name_tv)).getText().toString();
    }

    @Test
    public void addedClocksListNewestFirstAndSurviveRestart() throws Exception {
        openClockTab();
        addClock("Read", "25");
        addClock("Run", "10");
        ListView list = list();
        assertEquals(2, list.getChildCount());
        assertEquals("Run", rowName(list, 0));
        assertEquals("Read", rowName(list, 1));

        // Clearing the singleton field makes getInstance build a fresh manager, so the checks
        // below read what was stored, not what was still in memory.
        Field instance = TomatoMgr.class.getDeclaredField("sInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        List<TomatoClockBean> stored = TomatoMgr.getInstance().getTomatoClockBeans();
        // Stored order matches the list: the newest clock, "Run", first and "Read", with its 25
        // minutes, second.
        assertEquals("Run", stored.get(0).name);
        assertEquals(25, stored.get(1).minutes);
    }

    @Test
    public void rowTapEditsClock() {
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Read", 25));
        openClockTab();
        ListView list = list();
        // An item click on row 0 opens the edit screen for that clock.
        list.performItemClick(list.getChildAt(0), 0, 0);
        EditTomatoActivity edit = next(EditTomatoActivity.class);
        ((TextView) edit.findViewById(R.id.name_et)).setText("Study");
        edit.findViewById(R.id.ok_tv).performClick();
        idle(100);
        assertTrue(edit.isFinishing());
        assertEquals("Study", rowName(list(), 0));
        // Editing replaces the clock; it does not add a second one.
        assertEquals(1, TomatoMgr.getInstance().getTomatoClockBeans().size());
    }

    @Test
    public void swipeMenuDeleteRemovesClock() {
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Read", 25));
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Run", 10));
        openClockTab();
        ViewGroup row = (ViewGroup) list().getChildAt(0);
        ArrayList<View> found = new ArrayList<>();
        // The menu items are TextViews titled by their labels, so the delete item is found by text
        // even while the menu sits off the row.
        row.findViewsWithText(found, mMain.getString(R.string.delete), View.FIND_VIEWS_WITH_TEXT);
        // Row 0 is "Run", the newest clock, so "Read" is left.
        found.get(0).performClick();
        idle(100);
        ListView list = list();
        assertEquals(1, list.getChildCount());
        assertEquals("Read", rowName(list, 0));
        assertEquals("Read", TomatoMgr.getInstance().getTomatoClockBeans().get(0).name);
    }

    @Test
    public void rowStartRunsTomatoClock() {
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Read", 25));
        openClockTab();
        list().getChildAt(0).findViewById(R.id.start_tv).performClick();
        TomatoActivity tomato = next(TomatoActivity.class);
        idle(2000);
        // Two seconds into a 25-minute clock, the display reads 25:00 minus 2 s.
        assertEquals("00:24:58", text(tomato, R.id.time_tv));
        tomato.findViewById(R.id.start_tv).performClick();
        idle(5000);
        // A second click on start_tv stops the count: five more seconds leave the time unchanged.
        assertEquals("00:24:58", text(tomato, R.id.time_tv));
    }

    @Test
    public void tipsRowClosesAndFeedbackSendsMail() {
        openClockTab();
        TextSwitcher tips = mMain.findViewById(R.id.auto_scroll_ts);
        assertEquals(mMain.getString(R.string.tomato_tips), ((TextView) tips.getCurrentView()).getText().toString());
        mMain.findViewById(R.id.close).performClick();
        assertEquals(View.GONE, mMain.findViewById(R.id.tips_layout).getVisibility());
        mMain.findViewById(R.id.kf).performClick();
        KfActivity kf = next(KfActivity.class);
        ((TextView) kf.findViewById(R.id.content_et)).setText("Hi");
        kf.findViewById(R.id.send_tv).performClick();
        // The started intent carries the mail intent in EXTRA_INTENT, as a chooser intent does.
        Intent mail = shadowOf(kf).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertEquals("Hi", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void timerCountsDownThenNotifiesOnChannel123() {
        openClockTab();
        mMain.findViewById(R.id.timer_rl).performClick();
        TimerActivity timer = next(TimerActivity.class);
        ((TextView) timer.findViewById(R.id.name_et)).setText("Tea");
        ((TextView) timer.findViewById(R.id.seconds_et)).setText("5");
        timer.findViewById(R.id.start_tv).performClick();
        idle(2500);
        // After 2.5 s of a 5-second timer, two whole seconds have passed, so 3 remain; the tab and
        // the timer screen agree.
        assertEquals("00:00:03", text(mMain, R.id.timer_time_tv));
        assertEquals("Tea", text(mMain, R.id.timer_name_tv));
        assertEquals("00:00:03", text(timer, R.id.time_tv));
        idle(3000);
        // At 5.5 s the timer has ended and the tab's name label falls back to the timer string.
        assertEquals(mMain.getString(R.string.timer), text(mMain, R.id.timer_name_tv));
        Notification notification = shadowOf(nm()).getNotification(123);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        // The notification's tap intent carries the same number, 123, as a "channelId" extra.
        assertEquals(123, tap.getIntExtra("channelId", -1));

        // Delivering the tap intent to MainActivity opens TimerActivity with its state label
        // shown.
        mController.newIntent(tap);
        assertEquals(View.VISIBLE, next(TimerActivity.class).findViewById(R.id.state_tv).getVisibility());
    }

    @Test
    public void stopwatchCountsPausesAndResumesOnTheTab() {
        openClockTab();
        mMain.findViewById(R.id.second_rl).performClick();
        SecondActivity second = next(SecondActivity.class);
        View start = second.findViewById(R.id.start_tv);
        start.performClick();
        idle(1000);
        assertTrue(text(mMain, R.id.second_time_tv).startsWith("00:0"));
        start.performClick();
        long paused = mService.getSecondTime();
        // Paused after one idle second; the 100 ms margin allows for tick granularity.
        assertTrue(paused >= 1000 && paused < 1100);
        assertEquals(TimeUtils.getSecondTimeString(paused), text(mMain, R.id.second_time_tv));
        idle(3000);
        // Three seconds paused add nothing.
        assertEquals(paused, mService.getSecondTime());
        start.performClick();
        idle(500);
        start.performClick();
        long total = mService.getSecondTime();
        // Resuming for 500 ms adds 500 to under 600 ms, so the total is about 1.5 s.
        assertTrue(total - paused >= 500 && total - paused < 600);
        assertEquals(TimeUtils.getSecondTimeString(total), text(mMain, R.id.second_time_tv));
        assertEquals(text(mMain, R.id.second_time_tv), text(second, R.id.time_tv));
        second.findViewById(R.id.reset_tv).performClick();
        // Reset brings the tab back to zero in the stopwatch format.
        assertEquals("00:00.00", text(mMain, R.id.second_time_tv));
    }

    @Test
    public void vipPurchaseEndsUnpaid() {
        openClockTab();
        mMain.findViewById(R.id.vip).performClick();
        YearVipActivity vip = next(YearVipActivity.class);
        vip.findViewById(R.id.buy_tv).performClick();
        // The purchase ends with the not-paid toast; VIP stays off and the screen stays open.
        assertEquals(vip.getString(R.string.clock_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(LocalDataMgr.getInstance().IsVip);
        assertFalse(vip.isFinishing());
        idle(1000);
        // The VIP entry on the tab is still shown a second later.
        assertEquals(View.VISIBLE, mMain.findViewById(R.id.vip).getVisibility());
    }

    @Test
    public void timerEndsOnceAndCancelNeverNotifies() {
        // Registers onEvent so this test can see TimerService's 801 events.
        EventBus.getDefault().register(this);
        NotificationManager nm = nm();
        mService.startTimer("Tea", 2000);
        idle(10000);
        // A 2-second timer gives one event per remaining second, 2000 and 1000, then one event
        // without data, and posts one notification.
        assertEquals(Arrays.asList(2000L, 1000L, null), mTimerTicks);
        assertEquals(1, shadowOf(nm).size());

        // Clears the first run's notification so the count below covers only the cancelled run.
        nm.cancelAll();
        mTimerTicks.clear();
        mService.startTimer("Egg", 5000);
        idle(1000);
        mService.cancelTimer();
        idle(10000);
        // The cancelled run still ends with an event without data, but posts no notification.
        assertEquals(Arrays.asList(5000L, 4000L, null), mTimerTicks);
        assertEquals(0, shadowOf(nm).size());
    }
}
