/*
 * Runs the app as the launcher would, twice over one data set, and reports what a person would
 * see. The server port comes from the webapi.port system property, 8089 when unset. Its URL
 * reaches the app through countdownday.api.base before any activity starts. Native graphics mode
 * makes Robolectric draw views for real, which screenshot needs. dump walks the visible view tree
 * and prints each non-empty text with its resource name.
 */
package com.tellerex.countdownday;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tellerex.countdownday.activitys.MainActivity;
import com.tellerex.countdownday.manager.DjsMg;
import com.tellerex.countdownday.services.TimerService;
import com.tellerex.webapi.WebApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Not a test: the start of the app on the JVM, with Robolectric as the host (see README).
 * Starts the web-API stand-in, launches MainActivity from the launcher intent, creates
 * TimerService from the intent that AppUtils.startService sent, runs a few seconds of ticks,
 * prints the texts on screen and writes target/screens/MainActivity.png. Then it starts the app a
 * second time on the same data.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        WebApiServer server = WebApiServer.start(Integer.getInteger("webapi.port", 8089), new File("stubs/webapi"));
        System.setProperty("countdownday.api.base", server.baseUrl());
        try {
            for (int run = 1; run <= 2; run++) {
                System.out.println("=== start " + run);
                Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                        .setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
                ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
                // MainActivity's start request is read from Robolectric's record of started
                // services, so the service gets the same intent the app sent. The startId is the
                // run number, 1 and then 2.
                Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
                Robolectric.buildService(TimerService.class, service).create().startCommand(0, run);
                // Each of three rounds sleeps 500 ms of real time and then runs 1 s of looper
                // time, so ticking views update between dumps.
                for (int second = 0; second < 3; second++) {
                    Thread.sleep(500);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                    System.out.println("--- after " + (second + 1) + " s");
                    dump(controller.get().getWindow().getDecorView(), "");
                }
                System.out.println("countdowns stored: " + DjsMg.getDjsList(true).size());
                screenshot(controller.get());
                // Destroyed before the second run, which then builds a fresh activity on the data
                // the first run stored.
                controller.pause().stop().destroy();
            }
        } finally {
            server.stop();
        }
    }

    private static void screenshot(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view has to be laid out first: createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the second run overwrites the first
        // run's image.
        File out = new File("target/screens/MainActivity.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v, String indent) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped too.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            // Newlines become spaces so that each text prints on one line.
            System.out.println(indent + name(v) + " \"" + ((TextView) v).getText().toString().replace('\n', ' ') + "\"");
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + " ");
            }
        }
    }

    private static String name(View v) {
        try {
            // getResourceEntryName throws Resources.NotFoundException, a RuntimeException, for ids
            // not found in resources. Those views fall back to their class name.
            return v.getId() == View.NO_ID ? v.getClass().getSimpleName() : "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return v.getClass().getSimpleName();
        }
    }
}
