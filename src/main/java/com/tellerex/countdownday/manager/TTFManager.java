package com.tellerex.countdownday.manager;

import android.app.Activity;

import com.tellerex.countdownday.beans.TTFEntity;
import com.tellerex.countdownday.interfaces.CheckTTFExitListener;
import com.tellerex.countdownday.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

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
            boolean ok = download(link, file);
            activity.runOnUiThread(() -> {
                if (ok) {
                    listener.exit(file.getAbsolutePath());
                } else {
                    listener.notExit();
                }
            });
        }).start();
    }

    /**
     * Writes to a temporary file first, so an interrupted download never counts as present.
     */
    private static boolean download(String link, File file) {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(link).openConnection();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
            return tmp.renameTo(file);
        } catch (Exception e) {
            LogUtil.d("font download failed: " + e);
            tmp.delete();
            return false;
        }
    }
}
