/*
 * Keeps the tomato clocks in memory and, after each change, rewrites a JSON array of id, name and
 * minutes under one preference key. Beans are matched by id rather than by identity, so an edited
 * copy can replace the stored one. New clocks go to the front, which keeps the list newest first.
 */
package com.tellerex.countdownday.manager;

import android.content.Context;

import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.beans.TomatoClockBean;
import com.tellerex.countdownday.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The tomato clocks, newest first, kept as a JSON array in the shared preferences.
 */
public class TomatoMgr {
    private static final String KEY = "tomato_clocks";
    private static TomatoMgr sInstance;
    private Context mAppContext;
    private final List<TomatoClockBean> mBeans = new ArrayList<>();

    public static TomatoMgr getInstance() {
        // Rebuilt and reloaded from preferences when the application context changes.
        if (sInstance == null || sInstance.mAppContext != MainApplication.getContext()) {
            sInstance = new TomatoMgr();
        }
        return sInstance;
    }

    private TomatoMgr() {
        mAppContext = MainApplication.getContext();
        try {
            // A missing key reads as "[]"; on a JSON error, the clocks parsed before the bad entry
            // stay loaded.
            JSONArray array = new JSONArray(SharedPreferencesUtil.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                TomatoClockBean bean = new TomatoClockBean(o.getString("name"), o.getInt("minutes"));
                bean.id = o.getLong("id");
                mBeans.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<TomatoClockBean> getTomatoClockBeans() {
        // Returns the live list; changes made through it are saved only by a later add, refresh or
        // delete.
        return mBeans;
    }

    public void addNewBean(TomatoClockBean bean) {
        if (bean == null) {
            return;
        }
        long id = 0;
        // The new id is one above the largest: ids 3 and 7 give 8, and an empty list gives 1.
        for (TomatoClockBean b : mBeans) {
            id = Math.max(id, b.id);
        }
        bean.id = id + 1;
        mBeans.add(0, bean);
        save();
    }

    /**
     * Puts the edited bean in place of the stored one with the same id.
     */
    public void refreshBean(TomatoClockBean bean) {
        int index = indexOf(bean);
        // An unknown id is ignored and nothing is saved.
        if (index != -1) {
            mBeans.set(index, bean);
            save();
        }
    }

    public void deleteBean(TomatoClockBean bean) {
        int index = indexOf(bean);
        if (index != -1) {
            mBeans.remove(index);
            save();
        }
    }

    private int indexOf(TomatoClockBean bean) {
        for (int i = 0; i < mBeans.size(); i++) {
            // Compares ids, so a copy with the same id matches.
            if (mBeans.get(i).id == bean.id) {
                return i;
            }
        }
        return -1;
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (TomatoClockBean bean : mBeans) {
                array.put(new JSONObject().put("id", bean.id).put("name", bean.name).put("minutes", bean.minutes));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferencesUtil.putString(KEY, array.toString());
    }
}
