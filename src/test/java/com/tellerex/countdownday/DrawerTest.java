/*
 * Robolectric tests of MainActivity's left drawer of countdowns and of the swipe menu on the clock
 * tab's list. The drawer tests cover row labels by day, selecting a page, edit mode with a delete
 * dialog, and the countdown pages hiding when none are left. The swipe test builds raw
 * MotionEvents and sends them through the list's own touch dispatch, so the slop test, the
 * half-width rule and the tap path all run as they would for a finger. Each test starts from
 * TestSupport.reset, and the main looper advances only through idle or settleDrawer.
 */
package com.tellerex.countdownday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.DialogFragment;

import com.tellerex.countdownday.activitys.EditTomatoActivity;
import com.tellerex.countdownday.activitys.MainActivity;
import com.tellerex.countdownday.activitys.NewAddDsrActivity;
import com.tellerex.countdownday.adapters.DjsListAdapter;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.manager.LocalDataMgr;
import com.tellerex.countdownday.manager.TomatoMgr;
import com.tellerex.countdownday.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    private MainActivity mActivity;

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private void start() {
        mActivity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /**
     * One second of looper time, which is long enough for posted work and the 200 ms row
     * animations.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Robolectric does not draw, so the drawer's slide is stepped here. */
    private void settleDrawer() {
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        // Forty 16 ms steps, about 640 ms in all; computeScroll moves the drawer one step further
        // each time.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
        idle();
    }

    private ListView list() {
        return mActivity.findViewById(R.id.djs_list);
    }

    private String text(int row, int id) {
        return ((TextView) list().getChildAt(row).findViewById(id)).getText().toString();
    }

    private boolean deleteShown(int row) {
        return list().getChildAt(row).findViewById(R.id.delete_rl).getVisibility() == View.VISIBLE;
    }

    private void clickInDialog(int id) {
        DialogFragment dialog = (DialogFragment) mActivity.getSupportFragmentManager().findFragmentByTag("DeleteDialog");
        assertNotNull(dialog);
        dialog.getDialog().findViewById(id).performClick();
        idle();
    }

    private static void addCountdown(String title, int dayOffset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, dayOffset);
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("year", c.get(Calendar.YEAR));
        map.put("month", c.get(Calendar.MONTH) + 1);
        map.put("date", c.get(Calendar.DAY_OF_MONTH));
        DjsMg.addDsr(MainApplication.getContext(), map);
        // A later launch: no first-launch defaults.
        LocalDataMgr.getInstance().FirstInApp = false;
    }

    @Test
    public void drawerListsSelectsAndDeletesCountdowns() {
        // Exam is 3 days ahead and Trip is 2 days past.
        addCountdown("Exam", 3);
        addCountdown("Trip", -2);
        start();
        DrawerLayout drawer = mActivity.findViewById(R.id.drawer_layout);
        mActivity.findViewById(R.id.left).performClick();
        settleDrawer();
        assertTrue(drawer.isDrawerOpen(Gravity.LEFT));

        assertEquals(2, list().getChildCount());
        // The expected date text is built with the same formatter the row uses.
        int[] exam = DjsMg.getDjsList(false).get(0).target_date;
        assertEquals("Exam is still", text(0, R.id.title_tv));
        assertEquals("Target date: " + TimeUtils.getDsrDateString(mActivity, exam[0], exam[1], exam[2]), text(0, R.id.date_tv));
        assertEquals("3", text(0, R.id.day_num_tv));
        // The head shows the title's first letter.
        assertEquals("E", text(0, R.id.head_tv));
        assertEquals("Trip had past", text(1, R.id.title_tv));

        list().performItemClick(list().getChildAt(1), 1, 1);
        settleDrawer();
        assertFalse(drawer.isDrawerOpen(Gravity.LEFT));
        // Choosing row 1 closes the drawer and shows the second of two pages.
        assertEquals("2/2", ((TextView) mActivity.findViewById(R.id.indicator)).getText().toString());

        drawer.openDrawer(Gravity.LEFT, false);
        mActivity.findViewById(R.id.edit_classify_ll).performClick();
        // Edit mode shows a delete button on every row, and closing the drawer leaves edit mode.
        assertTrue(deleteShown(0) && deleteShown(1));
        drawer.closeDrawers();
        settleDrawer();
        assertFalse(deleteShown(0) || deleteShown(1));

        drawer.openDrawer(Gravity.LEFT, false);
        mActivity.findViewById(R.id.edit_classify_ll).performClick();
        list().getChildAt(1).findViewById(R.id.delete).performClick();
        idle();
        clickInDialog(R.id.delete_cancel);
        // Cancel keeps both the stored entry and its row.
        assertEquals(2, DjsMg.getDjsList(true).size());
        assertEquals(2, list().getChildCount());

        list().getChildAt(1).findViewById(R.id.delete).performClick();
        idle();
        clickInDialog(R.id.delete_confirm);
        assertEquals(1, DjsMg.getDjsList(true).size());
        assertEquals("Exam", DjsMg.getDjsList(true).get(0).title);
        assertEquals(1, list().getChildCount());
        // Confirm removes Trip from the store, the list and the page count.
        assertEquals("1/1", ((TextView) mActivity.findViewById(R.id.indicator)).getText().toString());
    }

    @Test
    public void pagesShowOnlyWhileThereAreCountdowns() {
        LocalDataMgr.getInstance().FirstInApp = false;
        start();
        View pages = mActivity.findViewById(R.id.vp_model);
        // With no countdowns the pages are hidden.
        assertEquals(View.GONE, pages.getVisibility());
        mActivity.findViewById(R.id.add).performClick();
        // Saving the add screen with its default fields gives the first entry.
        Robolectric.buildActivity(NewAddDsrActivity.class, shadowOf(mActivity).getNextStartedActivity())
                .setup().get().findViewById(R.id.save_iv).performClick();
        idle();
        assertEquals(View.VISIBLE, pages.getVisibility());
        assertEquals("1/1", ((TextView) mActivity.findViewById(R.id.indicator)).getText().toString());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.hour_num_tv).getVisibility());

        // An update with fewer units hides the dropped ones.
        DjsInfo update = DjsMg.getDjsList(true).get(0);
        update.unit = "d";
        EventBus.getDefault().post(new MessageEvent(2100, update));
        idle();
        // Posting 2100 with unit "d" redraws the page with days only.
        assertEquals(View.GONE, pages.findViewById(R.id.hour_num_tv).getVisibility());
        assertEquals(View.VISIBLE, pages.findViewById(R.id.day_num_tv).getVisibility());

        ((DrawerLayout) mActivity.findViewById(R.id.drawer_layout)).openDrawer(Gravity.LEFT, false);
        mActivity.findViewById(R.id.edit_classify_ll).performClick();
        idle();
        list().getChildAt(0).findViewById(R.id.delete).performClick();
        idle();
        clickInDialog(R.id.delete_confirm);
        // Deleting the only entry hides the pages again and shows the empty text.
        assertEquals(View.GONE, pages.getVisibility());
        assertEquals(View.VISIBLE, mActivity.findViewById(R.id.empty_tv).getVisibility());
    }

    @Test
    public void rowLabelsSplitOnTheTargetDay() {
        addCountdown("Yesterday", -1);
        addCountdown("Today", 0);
        addCountdown("Tomorrow", 1);
        start();
        // A past entry is labelled "had past" with its starting date and counts the days since,
        // here 1.
        assertEquals("Yesterday had past", text(0, R.id.title_tv));
        assertTrue(text(0, R.id.date_tv).startsWith("Starting date: "));
        assertEquals("1", text(0, R.id.day_num_tv));

        assertEquals("Today is today", text(1, R.id.title_tv));
        assertTrue(text(1, R.id.date_tv).startsWith("Target date: "));
        // On the target day the row reads "is today" and the day count is hidden.
        assertEquals(View.INVISIBLE, list().getChildAt(1).findViewById(R.id.day_num_tv).getVisibility());

        assertEquals("Tomorrow is still", text(2, R.id.title_tv));
        assertTrue(text(2, R.id.date_tv).startsWith("Target date: "));
        assertEquals("1", text(2, R.id.day_num_tv));
        assertEquals(View.VISIBLE, list().getChildAt(2).findViewById(R.id.day_num_tv).getVisibility());

        // Refreshing row 2 replaces only that row's entry.
        DjsListAdapter adapter = (DjsListAdapter) list().getAdapter();
        DjsInfo later = DjsMg.getDjsList(true).get(2);
        later.title = "Later";
        adapter.refreshItem(2, later);
        // Row 0 is unchanged; only index 2 took the new entry.
        assertEquals("Yesterday", adapter.getItem(0).title);
        assertEquals("Later", adapter.getItem(2).title);
        // The drawer list is the no-swipe type: its rows are not wrapped in a menu.
        assertEquals(R.id.djsRootLl, list().getChildAt(0).getId());
    }

    /**
     * Down time and event time are both now, with no meta state; dispatchTouchEvent sends the
     * event through onInterceptTouchEvent and onTouchEvent.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void swipe(ListView list, float fromX, float toX) {
        // Touches go through the vertical middle of the first row.
        float y = list.getChildAt(0).getHeight() / 2f;
        touch(list, MotionEvent.ACTION_DOWN, fromX, y);
        // Five evenly spaced moves; from width-10 to width-30 each step is 4 px, and the early
        // steps stay inside the touch slop.
        for (int i = 1; i <= 5; i++) {
            touch(list, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * i / 5, y);
        }
        touch(list, MotionEvent.ACTION_UP, toX, y);
        // Gives the 200 ms snap animation time to finish.
        idle();
    }

    @Test
    public void swipeMenuOpensOnlyPastHalfAndItsItemActsOnThatRow() {
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Read", 25));
        TomatoMgr.getInstance().addNewBean(new TomatoClockBean("Write", 30));
        start();
        mActivity.findViewById(R.id.wd).performClick();
        idle();
        ListView list = mActivity.findViewById(R.id.tomato_clock_rv);
        ViewGroup row = (ViewGroup) list.getChildAt(0);
        // A SwipeMenuLayout adds the row view first and the menu second.
        View menu = row.getChildAt(1);
        View deleteItem = ((ViewGroup) menu).getChildAt(1);
        float width = row.getWidth();

        // A drag short of half the menu springs back.
        swipe(list, width - 10, width - 30);
        // A drag of 20 px at most is short of half the menu, so the offset snaps back to 0,
        // leaving the menu translated by its full width.
        assertEquals(menu.getWidth(), menu.getTranslationX(), 0.5f);

        // A drag across nearly the whole row is clamped to the menu width and opens it: the menu
        // sits at 0 and the content is shifted by minus the menu width.
        swipe(list, width - 10, 10);
        assertEquals(0, menu.getTranslationX(), 0.5f);
        assertEquals(-menu.getWidth(), row.getChildAt(0).getTranslationX(), 0.5f);

        // Row 0 is the newest bean; its delete item (index 1) removes that bean.
        deleteItem.performClick();
        idle();
        assertEquals(1, TomatoMgr.getInstance().getTomatoClockBeans().size());
        assertEquals("Read", TomatoMgr.getInstance().getTomatoClockBeans().get(0).name);
        assertEquals(1, list.getChildCount());

        // A plain tap is still an item click.
        float y = list.getChildAt(0).getHeight() / 2f;
        // A down and up at the same point never pass the slop, so the list handles them as an item
        // click on row 0.
        touch(list, MotionEvent.ACTION_DOWN, 20, y);
        touch(list, MotionEvent.ACTION_UP, 20, y);
        idle();
        assertEquals(EditTomatoActivity.class.getName(),
                shadowOf(mActivity).getNextStartedActivity().getComponent().getClassName());
    }
}
