/*
 * Keeps widget settings as a list of WidgetModelBean objects, written with Java serialization to
 * widgets.dat in the app's files dir. The list is read once per instance, looked up by widget id,
 * and written back whole by refreshWidget2x2Bean.
 */
package com.tellerex.countdownday.manager;

import android.content.Context;

import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.beans.WidgetModelBean;
import com.tellerex.countdownday.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The 2x2 widgets and their countdowns, kept in a serialized file.
 */
public class WidgetMgr {
    private static WidgetMgr sInstance;
    private Context mAppContext;
    private List<WidgetModelBean> mWidgetModelBeanList = new ArrayList<>();

    public static synchronized WidgetMgr getInstance() {
        // Rebuilt and reread from disk when the application context changes; synchronized so only
        // one instance is built at a time.
        if (sInstance == null || sInstance.mAppContext != MainApplication.getContext()) {
            sInstance = new WidgetMgr(MainApplication.getContext());
        }
        return sInstance;
    }

    private WidgetMgr(Context context) {
        mAppContext = context;
        File file = getFile();
        if (file.exists()) {
            // A missing file or a failed read leaves the empty list; the cast is unchecked, so the
            // file must hold a list of WidgetModelBean.
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                mWidgetModelBeanList = (List<WidgetModelBean>) in.readObject();
            } catch (Exception e) {
                LogUtil.d("widget load failed: " + e);
            }
        }
    }

    private File getFile() {
        return new File(mAppContext.getFilesDir(), "widgets.dat");
    }

    public List<WidgetModelBean> getWidgetModelBeanList() {
        return mWidgetModelBeanList;
    }

    /**
     * Adds the widget or replaces the one with the same id, then saves.
     */
    public void refreshWidget2x2Bean(WidgetModelBean bean) {
        WidgetModelBean old = getWidget2x2InfoById(bean.getWidgetId());
        if (old != null) {
            // Removing and then appending moves a replaced widget to the end of the list.
            mWidgetModelBeanList.remove(old);
        }
        mWidgetModelBeanList.add(bean);
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(getFile()))) {
            out.writeObject(mWidgetModelBeanList);
        } catch (Exception e) {
            LogUtil.d("widget save failed: " + e);
        }
    }

    public WidgetModelBean getWidget2x2InfoById(int widgetId) {
        // The first match wins; returns null when no widget has the id.
        for (WidgetModelBean bean : mWidgetModelBeanList) {
            if (bean.getWidgetId() == widgetId) {
                return bean;
            }
        }
        return null;
    }
}
