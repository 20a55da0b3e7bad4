/*
 * Schedules a wall-clock alarm whose broadcast carries the url, title and text, and posts one
 * notification when that broadcast reaches onReceive. addNotification and cleanAllNotification
 * read Fishrescue.s_instance, so they work only after that activity has been created and has set
 * it. Both build their PendingIntent through alarmIntent, which is what lets cleanAllNotification
 * find the alarm that addNotification set.
 */
package com.galmeria.games.fishrescue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Energy-refill notification. addNotification sets an alarm whose broadcast comes back here, even
 * after the process has ended, and posts the notification; tapping it opens the url, or the game
 * when the url is empty.
 */
public class PushService extends BroadcastReceiver
{
    static final String CHANNEL_ID = "energy";
    static final int NOTIFICATION_ID = 1;

    /**
     * aheadTime is in milliseconds from now; for example, 500000 makes the alarm fire 500 seconds
     * later.
     */
    public static void addNotification(int aheadTime, String url, String title, String text)
    {
        Context context = Fishrescue.s_instance;
        Intent intent = new Intent(context, PushService.class);
        intent.putExtra("url", url);
        intent.putExtra("title", title);
        intent.putExtra("text", text);
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP counts on the wall clock and wakes a sleeping device to deliver the
        // broadcast.
        alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + aheadTime, alarmIntent(context, intent));
    }

    public static void cleanAllNotification()
    {
        Context context = Fishrescue.s_instance;
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // This cancels an alarm that has not fired yet; the next line removes notifications
        // already posted.
        alarm.cancel(alarmIntent(context, new Intent(context, PushService.class)));
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
    }

    // Extras don't tell pending intents apart, so this one alarm is replaced or cancelled by any
    // intent for this class.
    private static PendingIntent alarmIntent(Context context, Intent intent)
    {
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String url = intent.getStringExtra("url");
        // A null url (a missing extra) or an empty one opens the game's activity; any other text
        // is parsed as a uri and viewed.
        Intent open = (url == null || url.isEmpty())
                ? new Intent(context, Fishrescue.class)
                : new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK is needed because the activity is started from a notification, outside any
        // existing activity task.
        open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String title = intent.getStringExtra("title");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must exist before posting on Android 8 and later. Creating it again with the
        // same id keeps the user's settings and only renames it, here to the title.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(context, CHANNEL_ID)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(intent.getStringExtra("text"))
                .setContentIntent(PendingIntent.getActivity(context, 0, open, PendingIntent.FLAG_IMMUTABLE))
                .setAutoCancel(true)
                .build();
        // With a fixed id, a later alarm replaces the shown notification instead of adding a
        // second one.
        manager.notify(NOTIFICATION_ID, notification);
        Log.i("PushService", title + ": " + intent.getStringExtra("text"));
    }
}
