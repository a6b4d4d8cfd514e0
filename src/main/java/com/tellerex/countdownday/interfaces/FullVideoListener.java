package com.tellerex.countdownday.interfaces;

/**
 * Events of a full-screen (interstitial) ad.
 */
public interface FullVideoListener {
    /**
     * The ad is over: it was closed, or none could be shown.
     */
    void end();

    void show();
}
