/*
 * Parses the background-list JSON into a success flag and a list of image addresses, one DataBean
 * per array element.
 */
package com.tellerex.countdownday.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the web API's background list: {"is_success":..,"data":[{"img":..},..]}.
 */
public class DetailBgBean {
    private boolean is_success;
    private List<DataBean> data = new ArrayList<>();

    public DetailBgBean(JSONObject json) throws JSONException {
        is_success = json.optBoolean("is_success");
        JSONArray array = json.optJSONArray("data");
        // A missing "data" array leaves the list empty. An element that is not an object or lacks
        // "img" throws JSONException out of the constructor.
        for (int i = 0; array != null && i < array.length(); i++) {
            data.add(new DataBean(array.getJSONObject(i).getString("img")));
        }
    }

    public boolean isIs_success() {
        return is_success;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String img;

        public DataBean(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }
    }
}
