package com.tellerex.countdownday.beans;

import java.io.Serializable;

/**
 * A 2x2 home screen widget and the countdown it shows.
 */
public class WidgetModelBean implements Serializable {
    private int widgetId;
    private DjsInfo info;

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public DjsInfo getInfo() {
        return info;
    }

    public void setInfo(DjsInfo info) {
        this.info = info;
    }
}
