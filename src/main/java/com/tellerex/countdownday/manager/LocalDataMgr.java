/*
 * Holds app-wide flags and counters as public fields, read from SharedPreferences whenever a new
 * instance is built. Assigning a field changes memory only, so a value that must persist is also
 * written to preferences, as DjsMg.addDefaultDsr does with FirstInApp.
 */
package com.tellerex.countdownday.manager;

import android.content.Context;

import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.util.SharedPreferencesUtil;

import java.util.Locale;

/**
 * App-wide state, loaded from SharedPreferences when the app starts.
 */
public class LocalDataMgr {
    private static LocalDataMgr sInstance;
    private Context mAppContext;

    /**
     * True until the first launch has added the default countdowns (DjsMg.addDefaultDsr).
     */
    public boolean FirstInApp;
    public long FirstPlayTime;
    public long StartPlayTime;
    public long FreeTimeOver;
    public boolean IsVip;
    public String LANGUAGE;
    public boolean ShowFreeItem;
    public int TodayClickAddDsrTimes;

    public static LocalDataMgr getInstance() {
        // Rebuilds and reloads when the application context changes; this method is not
        // synchronized.
        if (sInstance == null || sInstance.mAppContext != MainApplication.getContext()) {
            sInstance = new LocalDataMgr();
            sInstance.load();
        }
        return sInstance;
    }

    private void load() {
        mAppContext = MainApplication.getContext();
        FirstInApp = SharedPreferencesUtil.getBoolean("FirstInApp", true);
        FirstPlayTime = SharedPreferencesUtil.getLong("FirstPlayTime", 0);
        FreeTimeOver = SharedPreferencesUtil.getLong("FreeTimeOver", 0);
        IsVip = SharedPreferencesUtil.getBoolean("IsVip", false);
        // Taken from the device locale on each load, not from preferences.
        LANGUAGE = Locale.getDefault().getLanguage();
        ShowFreeItem = SharedPreferencesUtil.getBoolean("ShowFreeItem", false);
        TodayClickAddDsrTimes = SharedPreferencesUtil.getInt("TodayClickAddDsrTimes", 0);
    }
}
