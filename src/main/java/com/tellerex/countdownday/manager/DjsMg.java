/*
 * Stores countdowns in one SQLite table and caches them as a static list of DjsInfo. Writes go
 * through toValues, which turns a column-to-value map into ContentValues, and most writers then
 * call reGetData to rebuild the cache; the getters and both check methods read that cache. db()
 * must run before the cache is trusted, since a changed application context opens a new helper and
 * drops the cache. The two check methods write their changes both to the row and to the cached
 * object.
 */
package com.tellerex.countdownday.manager;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.DjsInfo;
import com.tellerex.countdownday.util.NotificationUtil;
import com.tellerex.countdownday.util.SharedPreferencesUtil;
import com.tellerex.countdownday.util.TimeUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * The countdowns, kept in SQLite; the map keys handed in are the column names.
 */
public class DjsMg {
    private static final String TABLE = "djs";
    /**
     * Notification channel of the countdown reminders.
     */
    private static final int ALERT_CHANNEL = 1;
    private static DbHelper sDbHelper;
    private static List<DjsInfo> sDjsList;

    /**
     * Opens "djs.db" at schema version 1; onUpgrade does nothing, so the table layout is the one
     * created in onCreate.
     */
    private static class DbHelper extends SQLiteOpenHelper {
        private final Context mAppContext;

        DbHelper(Context context) {
            super(context, "djs.db", null, 1);
            mAppContext = context;
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // id is AUTOINCREMENT, so ids grow with each insert and are not reused; columns left
            // out of an insert take the defaults given here.
            db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT NOT NULL DEFAULT '',"
                    + " year INTEGER, month INTEGER, date INTEGER, hour INTEGER DEFAULT 0, min INTEGER DEFAULT 0,"
                    + " repeatYear INTEGER, repeatMonth INTEGER, repeatDate INTEGER,"
                    + " widget_year INTEGER, widget_month INTEGER, widget_date INTEGER,"
                    + " remindType INTEGER DEFAULT 1, repeatType INTEGER DEFAULT 1, isTop INTEGER DEFAULT 0,"
                    + " lastAlertTime INTEGER DEFAULT 0, defaultColor TEXT DEFAULT '#3f92ff', textColor TEXT DEFAULT '#ffffff',"
                    + " path TEXT DEFAULT '', event_id TEXT DEFAULT '', blurProgress INTEGER DEFAULT 0, maskProgress INTEGER DEFAULT 0,"
                    + " fontName TEXT DEFAULT '', classify_id INTEGER DEFAULT 0, detail_bg_id TEXT DEFAULT '',"
                    + " detail_type INTEGER DEFAULT 3, mipmap_id INTEGER DEFAULT -1, unit TEXT DEFAULT 'd-h-min-s')");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    /**
     * Replaces the helper and clears sDjsList when the application context differs from the
     * helper's, so rows cached under the old context are not served; getWritableDatabase creates
     * the file and table on first use.
     */
    private static SQLiteDatabase db() {
        Context app = MainApplication.getContext();
        if (sDbHelper == null || sDbHelper.mAppContext != app) {
            sDbHelper = new DbHelper(app);
            sDjsList = null;
        }
        return sDbHelper.getWritableDatabase();
    }

    private static ContentValues toValues(Map<String, Object> map) {
        ContentValues values = new ContentValues();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                // SQLite has no boolean type, so true and false are stored as 1 and 0; isTop is
                // read back by comparing with 1.
                values.put(entry.getKey(), (Boolean) value ? 1 : 0);
            } else {
                // Other values go in as strings and the INTEGER columns convert them by type
                // affinity; a null value writes SQL NULL.
                values.put(entry.getKey(), value == null ? null : String.valueOf(value));
            }
        }
        // Without its own repeat date the target date is the start date.
        if (!values.containsKey("repeatYear") && values.containsKey("year")) {
            // With month 3, date 7 and no repeatYear, the repeat columns copy the year, 3 and 7;
            // only repeatYear is checked, so a map that has repeatYear keeps whatever repeat month
            // and date it brings.
            values.put("repeatYear", values.getAsString("year"));
            values.put("repeatMonth", values.getAsString("month"));
            values.put("repeatDate", values.getAsString("date"));
        }
        return values;
    }

    /**
     * Adds one of the first launch's entries (the caller reloads with reGetData); from then on the
     * app is no longer in its first launch.
     */
    public static void addDefaultDsr(Context context, Map<String, Object> map) {
        // Unlike addDsr, this does not rebuild the cache.
        db().insert(TABLE, null, toValues(map));
        // Clears the flag in memory and in preferences, so the next launch also reads false.
        LocalDataMgr.getInstance().FirstInApp = false;
        SharedPreferencesUtil.putBoolean("FirstInApp", false);
    }

    public static void addDsr(Context context, Map<String, Object> map) {
        db().insert(TABLE, null, toValues(map));
        reGetData();
    }

    public static void refreshDsr(Context context, int id, Map<String, Object> map) {
        db().update(TABLE, toValues(map), "id = ?", new String[]{String.valueOf(id)});
        reGetData();
    }

    public static void deleteInfoById(int id) {
        db().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
        reGetData();
    }

    public static void reGetData() {
        List<DjsInfo> list = new ArrayList<>();
        // Ordered by id, so the list follows insertion order; try-with-resources closes the cursor
        // even when reading throws.
        try (Cursor c = db().query(TABLE, null, null, null, null, null, "id ASC")) {
            while (c.moveToNext()) {
                list.add(fromCursor(c));
            }
        }
        // Swaps in a new list object, so anyone holding the old list keeps the old entries.
        sDjsList = list;
    }

    private static DjsInfo fromCursor(Cursor c) {
        DjsInfo info = new DjsInfo();
        info.id = c.getInt(c.getColumnIndexOrThrow("id"));
        info.title = c.getString(c.getColumnIndexOrThrow("title"));
        // Months are stored as given in the map; checkAllDjsIsOvertime writes them 1-based, unlike
        // Calendar.MONTH.
        info.start_date = new int[]{getInt(c, "year"), getInt(c, "month"), getInt(c, "date")};
        info.target_date = new int[]{getInt(c, "repeatYear"), getInt(c, "repeatMonth"), getInt(c, "repeatDate")};
        info.choice_time = new int[]{getInt(c, "hour"), getInt(c, "min")};
        info.remindType = getInt(c, "remindType");
        info.repeatType = getInt(c, "repeatType");
        info.isTop = getInt(c, "isTop") == 1;
        info.lastAlertTime = c.getLong(c.getColumnIndexOrThrow("lastAlertTime"));
        info.defaultColor = getString(c, "defaultColor");
        info.textColor = getString(c, "textColor");
        info.path = getString(c, "path");
        info.event_id = getString(c, "event_id");
        info.blurProgress = getInt(c, "blurProgress");
        info.maskProgress = getInt(c, "maskProgress");
        info.fontName = getString(c, "fontName");
        info.classify_id = getInt(c, "classify_id");
        info.detail_bg_id = getString(c, "detail_bg_id");
        info.mipmap_id = getInt(c, "mipmap_id");
        info.unit = getString(c, "unit");
        return info;
    }

    private static int getInt(Cursor c, String column) {
        return c.getInt(c.getColumnIndexOrThrow(column));
    }

    private static String getString(Cursor c, String column) {
        String value = c.getString(c.getColumnIndexOrThrow(column));
        // NULL text comes back as "", so callers need no null check.
        return value == null ? "" : value;
    }

    /**
     * The countdowns in the order they were added; reload reads them from the database again.
     */
    public static List<DjsInfo> getDjsList(boolean reload) {
        // Called for its side effect: a changed context clears sDjsList here, which forces the
        // reload below.
        db();
        if (reload || sDjsList == null) {
            reGetData();
        }
        return sDjsList;
    }

    /**
     * The countdowns with the top entry moved to the front.
     */
    public static List<DjsInfo> getDjsListWithTop() {
        // Works on a copy, so moving the top entry does not reorder the cache; top is an object
        // from that same cache, so remove finds it before it is put at index 0.
        List<DjsInfo> list = new ArrayList<>(getDjsList(false));
        DjsInfo top = getTopInfo();
        if (top != null) {
            list.remove(top);
            list.add(0, top);
        }
        return list;
    }

    public static DjsInfo getTopInfo() {
        // Returns the first entry with isTop set, or null when none has it.
        for (DjsInfo info : getDjsList(false)) {
            if (info.isTop) {
                return info;
            }
        }
        return null;
    }

    public static void setTopId(int id) {
        ContentValues values = new ContentValues();
        values.put("isTop", 0);
        // Clears isTop on every row before setting it on one, so at most one row is top
        // afterwards, and an unknown id leaves no row on top; the second put replaces the 0 in the
        // same ContentValues.
        db().update(TABLE, values, null, null);
        values.put("isTop", 1);
        db().update(TABLE, values, "id = ?", new String[]{String.valueOf(id)});
        reGetData();
    }

    /**
     * Notifies each entry with remindType 2 once, when its day and time have come.
     */
    public static void checkAllDjsAlert() {
        long now = System.currentTimeMillis();
        Context context = MainApplication.getContext();
        for (DjsInfo info : getDjsList(false)) {
            long ring = info.getRingDetailDate();
            // Needs remindType 2, a ring time that is today and already reached, and no alert
            // since that ring time; lastAlertTime becomes now, which is at or after ring, so each
            // ring time alerts only once.
            if (info.remindType == 2 && TimeUtils.isToday(ring) && now >= ring && info.lastAlertTime < ring) {
                // Updates both the cached object and the row, so the check holds without a reload.
                info.lastAlertTime = now;
                ContentValues values = new ContentValues();
                values.put("lastAlertTime", now);
                db().update(TABLE, values, "id = ?", new String[]{String.valueOf(info.id)});
                NotificationUtil.sendNotification(info.title, info.title + " " + context.getString(R.string.is_today),
                        NotificationUtil.getRandomId(), ALERT_CHANNEL, true, true, null);
            }
        }
    }

    /**
     * Moves each repeating entry whose target day has passed on to its next date, and tells the
     * pages (2100 for each entry, then 20).
     */
    public static void checkAllDjsIsOvertime() {
        boolean changed = false;
        for (DjsInfo info : getDjsList(false)) {
            // Entries with repeatType 1 or less do not repeat and keep their target date.
            if (info.repeatType <= 1) {
                continue;
            }
            Calendar next = info.nextOccurrence();
            // Calendar.MONTH counts from 0, so +1 matches the 1-based month in target_date:
            // January reads 0 and is stored as 1.
            int[] nextDate = {next.get(Calendar.YEAR), next.get(Calendar.MONTH) + 1, next.get(Calendar.DATE)};
            // Writes only when the date differs, so a call with nothing due touches no row and
            // posts no event.
            if (nextDate[0] != info.target_date[0] || nextDate[1] != info.target_date[1] || nextDate[2] != info.target_date[2]) {
                info.target_date = nextDate;
                ContentValues values = new ContentValues();
                values.put("repeatYear", nextDate[0]);
                values.put("repeatMonth", nextDate[1]);
                values.put("repeatDate", nextDate[2]);
                db().update(TABLE, values, "id = ?", new String[]{String.valueOf(info.id)});
                EventBus.getDefault().post(new MessageEvent(2100, info));
                changed = true;
            }
        }
        if (changed) {
            EventBus.getDefault().post(new MessageEvent(20));
        }
    }
}
