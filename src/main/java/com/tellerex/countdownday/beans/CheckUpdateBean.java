/*
 * Parses the update-check JSON into a success flag and an optional DataBean holding a version
 * code, an APK address and release notes. NewVersionDialog reads the notes and the address through
 * getData().
 */
package com.tellerex.countdownday.beans;

import org.json.JSONObject;

/**
 * Answer of the web API's update check: {"is_success":..,"data":{"app_version":..,"apk_url":..,"content":..}}.
 */
public class CheckUpdateBean {
    private boolean is_success;
    private DataBean data;

    /**
     * Missing keys fall back to the opt* defaults of false, 0 and an empty string. Without a
     * "data" object, data stays null and getData() returns null, so callers must check it.
     */
    public CheckUpdateBean(JSONObject json) {
        is_success = json.optBoolean("is_success");
        JSONObject item = json.optJSONObject("data");
        if (item != null) {
            data = new DataBean(item.optInt("app_version"), item.optString("apk_url"), item.optString("content"));
        }
    }

    public boolean isIs_success() {
        return is_success;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CheckUpdateBean{is_success=" + is_success + ", data=" + data + "}";
    }

    /**
     * Has no setters, so its values are fixed once built; the outer toString embeds this one's.
     */
    public static class DataBean {
        private int app_version;
        private String apk_url;
        private String content;

        public DataBean(int app_version, String apk_url, String content) {
            this.app_version = app_version;
            this.apk_url = apk_url;
            this.content = content;
        }

        public int getApp_version() {
            return app_version;
        }

        public String getApk_url() {
            return apk_url;
        }

        public String getContent() {
            return content;
        }

        @Override
        public String toString() {
            return "{app_version=" + app_version + ", apk_url=" + apk_url + ", content=" + content + "}";
        }
    }
}
