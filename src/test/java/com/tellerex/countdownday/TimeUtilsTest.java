/*
 * Tests TimeUtils day counting, unit splitting and clock strings, and the two-step APK install of
 * AppUtils, under Robolectric. Expected times are built from the current clock with Calendar, so
 * the checks hold on whatever day they run. The install test reads the intents an Activity starts
 * through Robolectric shadows, first without and then with install permission.
 */
package com.tellerex.countdownday;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.tellerex.countdownday.util.AppUtils;
import com.tellerex.countdownday.util.TimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    /** now moved by sign * the amounts; the year is moved on the side the count starts from. */
    private static long shift(int sign, int years, int days, int hours, int minutes, int millis) {
        Calendar c = Calendar.getInstance();
        // For sign 1 the year is added before the smaller units and for sign -1 after them, so
        // that counting from the target, adding whole years first and then days lands on now; e.g.
        // shift(-1, 1, 10, …) is now minus 10 days and the rest, then minus 1 year.
        c.add(Calendar.YEAR, sign > 0 ? years : 0);
        c.add(Calendar.DAY_OF_MONTH, sign * days);
        c.add(Calendar.HOUR_OF_DAY, sign * hours);
        c.add(Calendar.MINUTE, sign * minutes);
        c.add(Calendar.MILLISECOND, sign * millis);
        c.add(Calendar.YEAR, sign > 0 ? 0 : -years);
        return c.getTimeInMillis();
    }

    @Test
    public void dayCountIsCalendarDaysSignedByDirection() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        long start = todayStart.getTimeInMillis();
        // Counts go by calendar date, not by elapsed 24-hour spans: one millisecond before today's
        // midnight is already -1.
        assertEquals(0, TimeUtils.getDayNumberToSomeDay(start));
        assertEquals(-1, TimeUtils.getDayNumberToSomeDay(start - 1));
        todayStart.add(Calendar.DAY_OF_MONTH, 3);
        assertEquals(3, TimeUtils.getDayNumberToSomeDay(todayStart.getTimeInMillis()));
    }

    @Test
    public void unitTimesSplitOnlyOverSelectedUnits() {
        boolean[] yd = {true, false, true, false, false, false};
        boolean[] dhms = {false, false, true, true, true, true};
        long future = shift(1, 1, 10, 5, 7, 30500);
        // yd selects only indices 0 and 2, so the 5 h 7 min 30.5 s left over are dropped, not
        // rounded into the day.
        assertArrayEquals(new int[]{1, 0, 10, 0, 0, 0}, TimeUtils.getUnitTimes(yd, future));
        // With no year selected the year folds into days; its length depends on today's date, so
        // it is measured here rather than taken as 365.
        int yearDays = TimeUtils.getDayNumberToSomeDay(shift(1, 1, 0, 0, 0, 0));
        // 30500 ms gives 30 seconds because the fraction of a second is truncated.
        assertArrayEquals(new int[]{0, 0, yearDays + 10, 5, 7, 30}, TimeUtils.getUnitTimes(dhms, future));
        // A past target gives the same magnitudes, negated.
        assertArrayEquals(new int[]{-1, 0, -10, 0, 0, 0}, TimeUtils.getUnitTimes(yd, shift(-1, 1, 10, 5, 7, 30500)));
    }

    @Test
    public void clockStrings() {
        // 3723999 ms is 3723.999 s, which is 1 h 2 min 3 s with the milliseconds cut off. Negative
        // input shows as zero.
        assertEquals("01:02:03", TimeUtils.getTimerString(3723999));
        assertEquals("00:00:00", TimeUtils.getTimerString(-5000));
        // 83456 ms is 1 min 23.456 s, shown as minutes:seconds.hundredths with the last digit
        // truncated.
        assertEquals("01:23.45", TimeUtils.getSecondTimeString(83456));
    }

    @Test
    public void installApkAsksForInstallPermissionFirst() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // At first the package manager reports that this app may not request installs, so the call
        // opens the settings screen that grants it, for a result.
        AppUtils.installAPKAction(activity);
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(AppUtils.INSTALL_PACKAGES_REQUEST_CODE, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals("package:com.tellerex.countdownday", asked.intent.getDataString());

        // Once installs are allowed, the same call starts the installer on the APK served through
        // the app's file provider.
        shadowOf(activity.getPackageManager()).setCanRequestPackageInstalls(true);
        AppUtils.installAPKAction(activity);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("content://com.tellerex.countdownday.fileprovider/apk/update.apk", install.getDataString());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
