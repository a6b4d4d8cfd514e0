package com.tellerex.countdownday.manager;

import android.content.Context;

import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.BacklogBean;
import com.tellerex.countdownday.util.LogUtil;
import com.tellerex.countdownday.util.NotificationUtil;
import com.tellerex.countdownday.util.SharedPreferencesUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Todos, kept as JSON in SharedPreferences.
 */
public class BacklogMgr {
    private static final String KEY = "backlogs";
    private static BacklogMgr sInstance;
    private Context mAppContext;
    private final List<BacklogBean> mBacklogBeans = new ArrayList<>();

    /**
     * Builds a new manager, reloading the list from preferences, when none exists or the
     * application context has changed; synchronized so two threads cannot each build one.
     */
    public static synchronized BacklogMgr getInstance() {
        if (sInstance == null || sInstance.mAppContext != MainApplication.getContext()) {
            sInstance = new BacklogMgr(MainApplication.getContext());
        }
        return sInstance;
    }

    private BacklogMgr(Context context) {
        mAppContext = context;
        try {
            JSONArray array = new JSONArray(SharedPreferencesUtil.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                BacklogBean bean = new BacklogBean();
                bean.id = o.getLong("id");
                bean.title = o.getString("title");
                bean.time = o.getLong("time");
                bean.isOver = o.getBoolean("isOver");
                bean.isRing = o.getBoolean("isRing");
                mBacklogBeans.add(bean);
            }
        } catch (JSONException e) {
            LogUtil.d("backlog load failed: " + e);
        }
    }

    private void save() {
        JSONArray array = new JSONArray();
        try {
            for (BacklogBean bean : mBacklogBeans) {
                array.put(new JSONObject().put("id", bean.id).put("title", bean.title).put("time", bean.time)
                        .put("isOver", bean.isOver).put("isRing", bean.isRing));
            }
        } catch (JSONException e) {
            LogUtil.d("backlog save failed: " + e);
        }
        SharedPreferencesUtil.putString(KEY, array.toString());
    }

    /**
     * The todos ordered by time, earliest first.
     */
    public List<BacklogBean> getRankBacklogBeans() {
        List<BacklogBean> list = new ArrayList<>(mBacklogBeans);
        list.sort((a, b) -> Long.compare(a.time, b.time));
        return list;
    }

    public void addBacklog(BacklogBean bean) {
        for (BacklogBean b : mBacklogBeans) {
            bean.id = Math.max(bean.id, b.id + 1);
        }
        mBacklogBeans.add(bean);
        save();
    }

    /**
     * Gives the stored todo with the same id the given one's title; its ring and over state stay.
     */
    public void refreshBacklog(BacklogBean bean) {
        for (int i = 0; i < mBacklogBeans.size(); i++) {
            if (mBacklogBeans.get(i).id == bean.id) {
                mBacklogBeans.get(i).title = bean.title;
                save();
                return;
            }
        }
    }

    /**
     * Notifies each open todo whose time has come, once.
     */
    public void checkIsRing() {
        boolean changed = false;
        long now = System.currentTimeMillis();
        for (BacklogBean bean : mBacklogBeans) {
            if (!bean.isRing && bean.time <= now) {
                bean.isRing = true;
                changed = true;
                NotificationUtil.sendNotification(bean.title, mAppContext.getString(R.string.todo_time_is_up),
                        NotificationUtil.getRandomId(), 3, true, true, null);
            }
        }
        if (changed) {
            save();
        }
    }

    /**
     * Marks each open todo whose time has passed as over.
     */
    public void checkIsOverTime() {
        boolean changed = false;
        long now = System.currentTimeMillis();
        for (BacklogBean bean : mBacklogBeans) {
            if (!bean.isOver && bean.time < now) {
                bean.isOver = true;
                changed = true;
            }
        }
        if (changed) {
            save();
        }
    }
}
