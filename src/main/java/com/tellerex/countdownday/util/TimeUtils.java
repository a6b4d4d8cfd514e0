package com.tellerex.countdownday.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class TimeUtils {
    private static final long DAY = 86400000L;

    /** Today as {year, month (1-based), day}. */
    public static int[] getNumberToadyDate() {
        Calendar c = Calendar.getInstance();
        return new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Calendar days from today to the day of millis: 0 today, positive ahead, negative past. */
    public static int getDayNumberToSomeDay(long millis) {
        return (int) Math.round((dayStart(millis) - dayStart(System.currentTimeMillis())) / (double) DAY);
    }

    /** Distance from now to millis as {days, hours, minutes, seconds}, each signed by direction. */
    public static int[] getTimeToSomeDay(long millis) {
        long s = getMillisecondToSomeDay(millis) / 1000;
        return new int[]{(int) (s / 86400), (int) (s % 86400 / 3600), (int) (s % 3600 / 60), (int) (s % 60)};
    }

    /**
     * Distance from now to millis split over the selected units only (flags and result ordered
     * year, month, day, hour, minute, second); an unselected unit rolls into the next smaller
     * selected one. Values are negative when millis has passed.
     */
    public static int[] getUnitTimes(boolean[] units, long millis) {
        int[] times = new int[6];
        long now = System.currentTimeMillis();
        int sign = millis >= now ? 1 : -1;
        long to = Math.max(now, millis);
        Calendar from = Calendar.getInstance();
        from.setTimeInMillis(Math.min(now, millis));
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH};
        long[] approx = {366 * DAY, 31 * DAY, DAY};
        for (int i = 0; i < 3; i++) {
            if (!units[i]) {
                continue;
            }
            int n = (int) ((to - from.getTimeInMillis()) / approx[i]);
            while (n > 0 && shifted(from, fields[i], n) > to) {
                n--;
            }
            while (shifted(from, fields[i], n + 1) <= to) {
                n++;
            }
            from.add(fields[i], n);
            times[i] = sign * n;
        }
        long rest = to - from.getTimeInMillis();
        long[] unitMs = {3600000L, 60000L, 1000L};
        for (int i = 3; i < 6; i++) {
            if (units[i]) {
                times[i] = sign * (int) (rest / unitMs[i - 3]);
                rest %= unitMs[i - 3];
            }
        }
        return times;
    }

    public static long getMillisecondToSomeDay(long millis) {
        return millis - System.currentTimeMillis();
    }

    /** e.g. "2022-01-01 Saturday", the weekday in the context's language. */
    public static String getDsrDateString(Context context, int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(year, month - 1, day);
        Locale locale = context.getResources().getConfiguration().locale;
        return String.format(Locale.US, "%d-%02d-%02d ", year, month, day)
                + new SimpleDateFormat("EEEE", locale).format(c.getTime());
    }

    public static boolean isToday(long millis) {
        return getDayNumberToSomeDay(millis) == 0;
    }

    /** "HH:mm:ss" of a duration (hours not wrapped at 24; negative counts as 0). */
    public static String getTimerString(long ms) {
        long s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s % 3600 / 60, s % 60);
    }

    /** "mm:ss.SS" of a stopwatch time, SS in hundredths of a second. */
    public static String getSecondTimeString(long ms) {
        return String.format(Locale.US, "%02d:%02d.%02d", ms / 60000, ms / 1000 % 60, ms / 10 % 100);
    }

    private static long shifted(Calendar from, int field, int amount) {
        Calendar c = (Calendar) from.clone();
        c.add(field, amount);
        return c.getTimeInMillis();
    }

    private static long dayStart(long millis) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(millis);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }
}
