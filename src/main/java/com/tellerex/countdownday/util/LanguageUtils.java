package com.tellerex.countdownday.util;

import android.content.Context;

public class LanguageUtils {

    public static boolean isEnglish(Context context) {
        return "en".equals(context.getResources().getConfiguration().locale.getLanguage());
    }
}
