/*
 * Robolectric tests of DjsMg, the store of countdown entries: when an entry's alert rings, how an
 * overdue entry with a repeat type is moved on, and how the top entry is ordered. Entries are
 * added through addDsr with the same map keys a caller would send, and are dated relative to
 * today. Every MessageEvent posted is recorded so that the posts can be counted and ordered.
 */
package com.tellerex.countdownday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;

import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.manager.DjsMg;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DjsMgTest {
    private final List<MessageEvent> mEvents = new ArrayList<>();

    @Before
    public void setUp() {
        TestSupport.reset();
        // Registered after the reset so that it sees only events from this test.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(MessageEvent event) {
        mEvents.add(event);
    }

    /**
     * Hour and minute are fixed at 0, so an entry's time is the start of its day.
     */
    private static void add(String title, int[] date, int remindType, int repeatType, int isTop) {
        Map<String, Object> map = new HashMap<>();
        map.put("title", title);
        map.put("year", date[0]);
        map.put("month", date[1]);
        map.put("date", date[2]);
        map.put("hour", 0);
        map.put("min", 0);
        map.put("remindType", remindType);
        map.put("repeatType", repeatType);
        map.put("isTop", isTop);
        DjsMg.addDsr(RuntimeEnvironment.getApplication(), map);
    }

    private static int[] today(int addYears) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.YEAR, addYears);
        // Calendar months run from 0, so 1 is added to match the 1-based month addDsr is given.
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DATE)};
    }

    @Test
    public void alertRingsOnceOnTheDayAndOnlyWithRemindType2() {
        add("ring", today(0), 2, 1, 0);
        add("silent", today(0), 1, 1, 0);
        add("other day", today(1), 2, 1, 0);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);

        // Calling it twice checks that an entry that has already rung does not ring again.
        DjsMg.checkAllDjsAlert();
        DjsMg.checkAllDjsAlert();

        // Of the three entries, only "ring" is both due today and of remindType 2.
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        assertEquals(1, DjsMg.getDjsList(true).stream().filter(i -> i.lastAlertTime > 0).count());
    }

    @Test
    public void passedRepeatingEntryMovesToItsNextDateAndTellsThePages() {
        add("yearly", today(-3), 1, 5, 0);
        add("once", today(-3), 1, 1, 0);

        // The second call must change nothing and post nothing.
        DjsMg.checkAllDjsIsOvertime();
        DjsMg.checkAllDjsIsOvertime();

        List<DjsInfo> list = DjsMg.getDjsList(true);
        // The entry with repeatType 5, dated three years back, now targets today, and its start
        // date stays the original one.
        assertArrayEquals(today(0), list.get(0).target_date);
        assertArrayEquals(today(-3), list.get(0).start_date);
        assertArrayEquals(today(-3), list.get(1).target_date);
        // One pass posts 2100 and then 20; the repeated call adds no events.
        assertEquals(2, mEvents.size());
        assertEquals(2100, mEvents.get(0).getCode());
        assertEquals(20, mEvents.get(1).getCode());
    }

    @Test
    public void topEntryComesFirst() {
        add("a", today(1), 1, 1, 0);
        // "b" has isTop 1, so it is first even though it was added last.
        add("b", today(1), 1, 1, 1);
        assertEquals("b", DjsMg.getDjsListWithTop().get(0).title);
        // getDjsList(false) has "a" first here, so "a" becomes the top entry.
        DjsMg.setTopId(DjsMg.getDjsList(false).get(0).id);
        assertEquals("a", DjsMg.getDjsListWithTop().get(0).title);
        // Moving an entry to the top does not duplicate it.
        assertEquals(2, DjsMg.getDjsListWithTop().size());
    }
}
