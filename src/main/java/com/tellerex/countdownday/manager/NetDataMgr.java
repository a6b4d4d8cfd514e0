/*
 * Each public load starts its own thread, fetches JSON with get and parses it into a bean. The
 * list changes and EventBus posts then run through mHandler, so the lists are modified only on the
 * main thread. Callers read the lists by reference: backgrounds change with a 401 event, while the
 * font list changes with no event.
 */
package com.tellerex.countdownday.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tellerex.countdownday.Constants;
import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.MessageEvent;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.beans.CheckUpdateBean;
import com.tellerex.countdownday.beans.DetailBgBean;
import com.tellerex.countdownday.beans.TTFEntity;
import com.tellerex.countdownday.util.LogUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Backgrounds, fonts and the update check from the app's web API, kept in memory. Requests run on a
 * background thread; results are applied and announced on the main thread.
 */
public class NetDataMgr {
    private static NetDataMgr sInstance;
    private Context mAppContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<DetailBgBean.DataBean> mDetailBGBeanList = new ArrayList<>();
    /**
     * Always starts with the system font (empty link).
     */
    private final List<TTFEntity.TTFBean> mTTFEntities = new ArrayList<>();

    private NetDataMgr() {
        mAppContext = MainApplication.getContext();
        mTTFEntities.add(new TTFEntity.TTFBean(mAppContext.getString(R.string.system_font), ""));
    }

    public static synchronized NetDataMgr getInstance() {
        // Rebuilt when the application context changes, which resets the lists to just the system
        // font.
        if (sInstance == null || sInstance.mAppContext != MainApplication.getContext()) {
            sInstance = new NetDataMgr();
        }
        return sInstance;
    }

    public static String getBaseUrl() {
        // A system property overrides the resource value; paths such as "api/fonts" are appended
        // with no separator, so the base must end with "/".
        String base = System.getProperty("countdownday.api.base");
        return base != null ? base : MainApplication.getContext().getString(R.string.api_base_url);
    }

    public List<DetailBgBean.DataBean> getDetailBGBeanList() {
        return mDetailBGBeanList;
    }

    public List<TTFEntity.TTFBean> getTTFEntities() {
        return mTTFEntities;
    }

    /**
     * Loads the backgrounds (then posts 401 so the pages rebuild) and the fonts.
     */
    public void loadData() {
        new Thread(() -> {
            try {
                DetailBgBean bgBean = new DetailBgBean(new JSONObject(get("api/backgrounds")));
                // A response without success leaves the old list in place and posts nothing.
                if (bgBean.isIs_success()) {
                    mHandler.post(() -> {
                        mDetailBGBeanList.clear();
                        mDetailBGBeanList.addAll(bgBean.getData());
                        EventBus.getDefault().post(new MessageEvent(401));
                    });
                }
            } catch (Exception e) {
                LogUtil.d("backgrounds failed: " + e);
            }
            // Fonts are fetched in their own try, so a failed background request does not stop
            // them.
            try {
                TTFEntity ttfEntity = new TTFEntity(new JSONObject(get("api/fonts")));
                if (ttfEntity.isIs_success()) {
                    mHandler.post(() -> {
                        // Keeps index 0, the system font, and replaces the rest: [system, A, B]
                        // becomes [system] and then gains the fetched fonts.
                        mTTFEntities.subList(1, mTTFEntities.size()).clear();
                        mTTFEntities.addAll(ttfEntity.getData());
                    });
                }
            } catch (Exception e) {
                LogUtil.d("fonts failed: " + e);
            }
        }).start();
    }

    /**
     * Asks the web API for the newest version; fills Constants.sCheckUpdateBean and posts 601.
     */
    public void checkUpdate() {
        new Thread(() -> {
            try {
                CheckUpdateBean bean = new CheckUpdateBean(new JSONObject(get("api/update")));
                // No success flag is checked here: any parsable response replaces the bean and
                // posts 601, while a failed request or bad JSON posts nothing.
                mHandler.post(() -> {
                    Constants.sCheckUpdateBean = bean;
                    EventBus.getDefault().post(new MessageEvent(601));
                });
            } catch (Exception e) {
                LogUtil.d("update check failed: " + e);
            }
        }).start();
    }

    private static String get(String path) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(getBaseUrl() + path).openConnection();
        // HttpURLConnection throws an IOException from getInputStream on error statuses, which the
        // callers catch and log.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Collects the whole body before decoding it as UTF-8, so a multi-byte character split
            // across two buffers still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            // Runs after the stream is closed, on success or failure.
            connection.disconnect();
        }
    }
}
