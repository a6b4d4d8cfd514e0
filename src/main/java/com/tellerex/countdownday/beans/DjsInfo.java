package com.tellerex.countdownday.beans;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Calendar;

/**
 * One countdown. Dates are {year, month (1-based), day}; choice_time is {hour, minute}.
 * repeatType: 1 none, 2 every day, 3 every week, 4 every month, 5 every year.
 * remindType: 1 none, 2 on the day at choice_time.
 */
public class DjsInfo implements Serializable {
    public int id;
    public String title = "";
    public int[] start_date = new int[3];
    public int[] target_date = new int[3];
    public int[] choice_time = new int[2];
    public int remindType = 1;
    public int repeatType = 1;
    public boolean isTop;
    public long lastAlertTime;
    public String defaultColor = "#3f92ff";
    public String textColor = "#ffffff";
    public String path = "";
    public String event_id = "";
    public int blurProgress;
    public int maskProgress;
    public String fontName = "";
    public int classify_id;
    public String detail_bg_id = "";
    public int mipmap_id = -1;
    public String unit = "d-h-min-s";

    /**
     * Millis of start_date at choice_time.
     */
    public long getStartDate() {
        return toCalendar(start_date).getTimeInMillis();
    }

    /**
     * Millis of the next occurrence of target_date at choice_time: the target itself without
     * repeat, else the first repeat that falls on today or later.
     */
    public long getRingDetailDate() {
        return nextOccurrence().getTimeInMillis();
    }

    /**
     * The first occurrence of target_date (stepped by repeatType) whose day is not before today.
     */
    public Calendar nextOccurrence() {
        Calendar day = todayStart();
        Calendar target = toCalendar(target_date);
        int field = repeatField();
        if (field < 0) {
            return target;
        }
        Calendar first = (Calendar) toCalendar(target_date).clone();
        int steps = 0;
        while (dayOf(target).before(day)) {
            steps++;
            target = (Calendar) first.clone();
            target.add(field, steps);
        }
        return target;
    }

    private int repeatField() {
        switch (repeatType) {
            case 2:
                return Calendar.DAY_OF_YEAR;
            case 3:
                return Calendar.WEEK_OF_YEAR;
            case 4:
                return Calendar.MONTH;
            case 5:
                return Calendar.YEAR;
            default:
                return -1;
        }
    }

    private Calendar toCalendar(int[] date) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(date[0], date[1] - 1, date[2], choice_time[0], choice_time[1], 0);
        return calendar;
    }

    private static Calendar dayOf(Calendar time) {
        Calendar day = (Calendar) time.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private static Calendar todayStart() {
        return dayOf(Calendar.getInstance());
    }

    @Override
    public String toString() {
        return "DjsInfo{id=" + id + ", title='" + title + "', start_date=" + Arrays.toString(start_date)
                + ", target_date=" + Arrays.toString(target_date) + ", choice_time=" + Arrays.toString(choice_time)
                + ", remindType=" + remindType + ", repeatType=" + repeatType + ", isTop=" + isTop
                + ", lastAlertTime=" + lastAlertTime + ", defaultColor='" + defaultColor + "', textColor='" + textColor
                + "', path='" + path + "', event_id='" + event_id + "', blurProgress=" + blurProgress
                + ", maskProgress=" + maskProgress + ", fontName='" + fontName + "', classify_id=" + classify_id
                + ", detail_bg_id='" + detail_bg_id + "', mipmap_id=" + mipmap_id + ", unit='" + unit + "'}";
    }
}
