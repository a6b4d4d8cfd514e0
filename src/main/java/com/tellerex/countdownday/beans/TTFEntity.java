/*
 * Parses the font-list JSON into a success flag and TTFBean name/link pairs, kept in array order.
 */
package com.tellerex.countdownday.beans;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Answer of the web API's font list: {"is_success":..,"data":[{"name":..,"link":..},..]}.
 */
public class TTFEntity {
    private boolean is_success;
    private List<TTFBean> data = new ArrayList<>();

    public TTFEntity(JSONObject json) throws JSONException {
        is_success = json.optBoolean("is_success");
        JSONArray array = json.optJSONArray("data");
        // Without a "data" array the list stays empty. Each element must carry both "name" and
        // "link", or getString throws JSONException and no entity is built.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.getJSONObject(i);
            data.add(new TTFBean(item.getString("name"), item.getString("link")));
        }
    }

    public boolean isIs_success() {
        return is_success;
    }

    public List<TTFBean> getData() {
        // Returns the internal list itself, so changes a caller makes show up in this entity.
        return data;
    }

    public static class TTFBean {
        private String name;
        /**
         * Download address of the font file; empty for the system font.
         */
        private String link;

        public TTFBean(String name, String link) {
            this.name = name;
            this.link = link;
        }

        public String getName() {
            return name;
        }

        public String getLink() {
            return link;
        }
    }
}
