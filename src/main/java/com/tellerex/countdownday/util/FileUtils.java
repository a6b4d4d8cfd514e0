package com.tellerex.countdownday.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.tellerex.countdownday.MainApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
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
}
