/*
 * Checks the main screen on a fresh install. MainActivity with a created TimerService shows two
 * default countdowns, both in the list and in the detail pager, and their seconds field changes
 * over one second. The two bottom tabs switch the content pager. Relaunching after destroy must
 * leave the stored count at two, so the defaults are not added again.
 */
package com.tellerex.countdownday;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.tellerex.countdownday.activitys.MainActivity;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.services.TimerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void firstLaunchShowsTwoDefaultsThatTickAndTabsSwitch() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Robolectric.buildService(TimerService.class).create();
        MainActivity activity = controller.get();
        // Runs pending main-thread posts so the list and detail pager are filled before any
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The indicator reads position over total: first of two.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.indicator)).getText().toString());
        assertEquals(2, DjsMg.getDjsList(true).size());
        assertEquals(2, ((ListView) activity.findViewById(R.id.djs_list)).getAdapter().getCount());
        ViewPager pages = activity.findViewById(R.id.detail_vp);
        TextView title = pages.findViewById(R.id.detail_tittle_tv);
        assertEquals(activity.getString(R.string.default_dsr_tittle_1), title.getText().toString());
        TextView seconds = pages.findViewById(R.id.sec_num_tv);
        String before = seconds.getText().toString();
        // Both clocks move by a second. The sleep advances real time and idleFor runs the ticks
        // due in that second, so the shown seconds value differs from before.
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotEquals(before, seconds.getText().toString());

        activity.findViewById(R.id.wd).performClick();
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.content_vp)).getCurrentItem());
        assertTrue(activity.findViewById(R.id.timer_rl).isShown());
        activity.findViewById(R.id.dsr).performClick();
        assertEquals(0, ((ViewPager) activity.findViewById(R.id.content_vp)).getCurrentItem());

        // The first activity is fully torn down before the second launch reads the same stored
        // data.
        controller.pause().stop().destroy();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(2, DjsMg.getDjsList(true).size());
    }
}
