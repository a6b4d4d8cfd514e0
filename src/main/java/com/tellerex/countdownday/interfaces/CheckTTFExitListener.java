package com.tellerex.countdownday.interfaces;

/**
 * Result of TTFManager.checkNeedDownloadTTF, on the main thread.
 */
public interface CheckTTFExitListener {
    /**
     * @param path the font file on disk
     */
    void exit(String path);

    void notExit();
}
