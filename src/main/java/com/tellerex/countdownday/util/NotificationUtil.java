package com.tellerex.countdownday.util;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.tellerex.countdownday.MainApplication;
import com.tellerex.countdownday.R;
import com.tellerex.countdownday.activitys.MainActivity;

import java.util.Random;

public class NotificationUtil {
    private static final int PERMISSION_REQUEST_CODE = 1201;
    private static final Random sRandom = new Random();

    /** Whether the app may post notifications (a runtime permission from API 33). */
    public static boolean checkPermission(Context context) {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU
                || ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void getPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * Posts notification id on channel "channel". A tap opens intent (MainActivity when null),
     * which carries extra "channelId" = id.
     */
    public static void sendNotification(String title, String body, int id, int channel, boolean sound, boolean vibrate, Intent intent) {
        Context context = MainApplication.getContext();
        String channelId = String.valueOf(channel);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel nc = new NotificationChannel(channelId, context.getString(R.string.notification_channel_name),
                    sound ? NotificationManager.IMPORTANCE_HIGH : NotificationManager.IMPORTANCE_LOW);
            nc.enableVibration(vibrate);
            context.getSystemService(NotificationManager.class).createNotificationChannel(nc);
        }
        if (intent == null) {
            intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        intent.putExtra("channelId", id);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        int defaults = (sound ? NotificationCompat.DEFAULT_SOUND : 0) | (vibrate ? NotificationCompat.DEFAULT_VIBRATE : 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(body)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setDefaults(defaults)
                .setPriority(sound ? NotificationCompat.PRIORITY_HIGH : NotificationCompat.PRIORITY_LOW);
        NotificationManagerCompat.from(context).notify(id, builder.build());
    }

    public static void cancelNotification(int id) {
        NotificationManagerCompat.from(MainApplication.getContext()).cancel(id);
    }

    /** A notification id from 1000 up, clear of the fixed ids (e.g. 123). */
    public static int getRandomId() {
        return 1000 + sRandom.nextInt(Integer.MAX_VALUE - 1000);
    }
}
