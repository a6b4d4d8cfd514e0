package com.tellerex.countdownday.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellerex.countdownday.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class FileUtils {

    /** Glide's disk-cached file for url, or null when it is not cached. Safe on the main thread. */
    public static File getGlideCache(Context context, String url) {
        Context app = context.getApplicationContext();
        FutureTask<File> task = new FutureTask<>(() -> Glide.with(app).downloadOnly().load(url)
                .apply(new RequestOptions().onlyRetrieveFromCache(true)).submit().get());
        new Thread(task).start();
        try {
            return task.get(5, TimeUnit.SECONDS);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the bitmap as PNG to cache/share/share_pic.png; its path, or null when writing fails. */
    public static String cacheSharePic(Bitmap bitmap) {
        File dir = new File(MainApplication.getContext().getCacheDir(), "share");
        dir.mkdirs();
        File file = new File(dir, "share_pic.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            LogUtil.d("cacheSharePic failed: " + e);
            return null;
        }
    }

    /**
     * Downloads link into file, through a temporary file so an interrupted download never counts as present.
     */
    public static boolean download(String link, File file) {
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
            LogUtil.d("download failed: " + e);
            tmp.delete();
            return false;
        }
    }
}
