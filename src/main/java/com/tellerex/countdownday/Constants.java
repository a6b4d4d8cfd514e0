package com.tellerex.countdownday;

import com.tellerex.countdownday.beans.CheckUpdateBean;

public class Constants {
    /**
     * Result of the last update check, null until one has answered.
     */
    public static CheckUpdateBean sCheckUpdateBean;
    /**
     * Whether the system lets the app run in the background (battery optimisations ignored).
     */
    public static boolean sCanRunBackground = false;

    public static void changeCanRunBackground(boolean canRunBackground) {
        sCanRunBackground = canRunBackground;
    }
}
