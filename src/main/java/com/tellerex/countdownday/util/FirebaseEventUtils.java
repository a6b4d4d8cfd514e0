package com.tellerex.countdownday.util;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.tellerex.countdownday.MainApplication;

public class FirebaseEventUtils {
    public static final String CLICK_ADD_EVENT_BTN = "click_add_event_btn";

    public static void sendEvent(String event) {
        FirebaseAnalytics.getInstance(MainApplication.getContext()).logEvent(event, null);
    }
}
