package com.torsaren.hpc.hpcbu;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

/**
 * Receives the alarm that MainActivity.notireq sets and posts its notification. Tapping the
 * notification comes back here with ACTION_OPEN, which records the notification's id for
 * MainActivity and opens it.
 */
public class Notifier extends BroadcastReceiver {
    static final String ACTION_OPEN = "com.torsaren.hpc.hpcbu.action.OPEN_FROM_NOTIFICATION";
    private static final String CHANNEL_ID = "notifier";

    /** Set when the app is opened from a notification; MainActivity clears it once handled. */
    public static boolean mLaunchFromNoti = false;
    public static int mLaunchFromNoti_ID = 0;

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(MainActivity.NOTIFICATION_ID, 0);
        if (ACTION_OPEN.equals(intent.getAction())) {
            mLaunchFromNoti_ID = id;
            mLaunchFromNoti = true;
            Intent launch = new Intent(context, MainActivity.class);
            launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(launch);
            return;
        }

        // The tap's intent has an action, so it never equals the alarm's PendingIntent.
        Intent open = new Intent(context, Notifier.class);
        open.setAction(ACTION_OPEN);
        open.putExtra(MainActivity.NOTIFICATION_ID, id);
        PendingIntent contentIntent = PendingIntent.getBroadcast(
                context, id, open, PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(intent.getStringExtra(MainActivity.NOTIFICATION_DESC))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        manager.notify(id, builder.build());
    }
}
