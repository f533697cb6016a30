/*
 * Each call to notifyed posts one notification on the "device" channel. The channel is created on
 * API 26 and later; creating an existing channel again has no effect. Ids come from a process-wide
 * counter, so every notification gets its own id and PendingIntent request code.
 */
package com.alneria.aogeya.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

/**
 * 设备通知：点击打开 intent 指向的设备界面，intent 带上 "channelId"（通知 id）供界面取消通知。
 */
public class NotificationUtils {
    private static final String CHANNEL_ID = "device";
    /**
     * Shared by all instances. It restarts from 0 with each process, so ids can repeat across app
     * restarts.
     */
    private static int lastId = 0;
    private Context context;
    private int smallIcon;
    private String title;
    private String message;
    private Intent intent;

    public NotificationUtils(Context context, int smallIcon, String title, String message, Intent intent) {
        this.context = context;
        this.smallIcon = smallIcon;
        this.title = title;
        this.message = message;
        this.intent = intent;
    }

    public void notifyed() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "设备通知", NotificationManager.IMPORTANCE_HIGH));
        }
        // The same id serves as notification id, request code and "channelId" extra. Because
        // request codes differ, one tap target never overwrites another's extras under
        // FLAG_UPDATE_CURRENT.
        int id = nextId();
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(smallIcon)
                .setContentTitle(title)
                .setContentText(message)
                .setAutoCancel(true);
        if (intent != null) {
            // This modifies the caller's Intent object. NEW_TASK is added so the Intent can start
            // an activity from a non-activity context.
            intent.putExtra("channelId", String.valueOf(id)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            int flags = PendingIntent.FLAG_UPDATE_CURRENT;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Starting with API 31, a PendingIntent must declare its mutability, and this one
                // never needs to change.
                flags |= PendingIntent.FLAG_IMMUTABLE;
            }
            builder.setContentIntent(PendingIntent.getActivity(context, id, intent, flags));
        }
        manager.notify(id, builder.build());
    }

    private static synchronized int nextId() {
        return ++lastId;
    }
}
