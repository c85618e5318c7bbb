/*
 * Turns each reminder alarm into a notification. The alarm's code serves both as the PendingIntent
 * request code and as the notification id.
 */
package com.dravelio.qingyan.service;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.dravelio.qingyan.R;
import com.dravelio.qingyan.ui.activity.StartActivity;

/**
 * Receives AlertUtil's daily alarms (extra "code": 1200, 1800 or 2200) and posts a notification
 * reminding to record today's smoking; tapping it opens the app.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "smoke_remind";

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing extra is treated as AlertUtil.ALERT_H12_CODE.
        int code = intent.getIntExtra("code", AlertUtil.ALERT_H12_CODE);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= 26) {
            // Channels exist only from API 26 on; creating a channel that already exists leaves
            // its settings as they are, so this can run on every alarm.
            nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "记录提醒", NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(context, StartActivity.class);
        // A receiver has no task of its own, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Using the code as request code gives each reminder time its own PendingIntent.
        PendingIntent pi = PendingIntent.getActivity(context, code, open, 0);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText("记得记录今天的吸烟量哦")
                .setContentIntent(pi)
                .setAutoCancel(true);
        // With the code as id, a new 1800 reminder replaces an earlier 1800 one still shown but
        // leaves a 1200 one in place.
        nm.notify(code, builder.build());
    }
}
