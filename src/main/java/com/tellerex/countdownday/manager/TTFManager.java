package com.tellerex.countdownday.manager;

import android.app.Activity;

import com.tellerex.countdownday.beans.TTFEntity;
import com.tellerex.countdownday.interfaces.CheckTTFExitListener;
import com.tellerex.countdownday.util.FileUtils;

import java.io.File;

/**
 * Font files live in the app's files dir under "ttf/", named as in their link; each is downloaded once.
 */
public class TTFManager {

    /**
     * Calls exit(path) at once when the font is on disk, else downloads it first; notExit() when that fails.
     */
    public static void checkNeedDownloadTTF(Activity activity, TTFEntity.TTFBean ttfBean, CheckTTFExitListener listener) {
        String link = ttfBean.getLink();
        File file = new File(new File(activity.getFilesDir(), "ttf"), link.substring(link.lastIndexOf('/') + 1));
        if (file.exists()) {
            listener.exit(file.getAbsolutePath());
            return;
        }
        new Thread(() -> {
            boolean ok = FileUtils.download(link, file);
            activity.runOnUiThread(() -> {
                if (ok) {
                    listener.exit(file.getAbsolutePath());
                } else {
                    listener.notExit();
                }
            });
        }).start();
    }
}
