/*
 * Schedules two daily reminders and posts a notification each time one fires. myAlarmDAY and
 * myAlarmNight pass their own request code and hour to setDailyAlarm. setDailyAlarm registers a
 * repeating wake-up alarm whose broadcast is aimed back at this same receiver class. onReceive
 * then makes sure the notification channel exists and posts a single notification whose tap opens
 * MainActivity.
 */
package com.synorel.videosplitter.statusandstory.GetFile;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.synorel.videosplitter.statusandstory.MainActivity;
import com.synorel.videosplitter.statusandstory.R;

import java.util.Calendar;

/**
 * The daily reminders: two repeating alarms, one in the day and one in the evening, each of which
 * fires this receiver, which posts a notification that opens MainActivity.
 */
public class Noty_Class extends BroadcastReceiver {

    private static final String CHANNEL_ID = "reminder";
    // Each alarm keeps its own request code, so setting one does not replace the other.
    private static final int DAY_CODE = 101;
    private static final int NIGHT_CODE = 102;

    /**
     * Asks for a daily reminder at 10:00. Calling it again replaces that alarm rather than adding
     * a second one.
     */
    public static void myAlarmDAY(Context context) {
        setDailyAlarm(context, DAY_CODE, 10);
    }

    /**
     * Asks for a daily reminder at 20:00, under its own request code.
     */
    public static void myAlarmNight(Context context) {
        setDailyAlarm(context, NIGHT_CODE, 20);
    }

    /**
     * Sets the first firing time to today at the given hour on the hour. For example, at 11:30 the
     * 10:00 alarm first fires tomorrow, while the 20:00 alarm fires today.
     */
    private static void setDailyAlarm(Context context, int requestCode, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // An hour already past today starts tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_YEAR, 1);
        }
        // FLAG_UPDATE_CURRENT reuses the PendingIntent that matches this request code, so each
        // code keeps at most one alarm.
        PendingIntent alarm = PendingIntent.getBroadcast(context, requestCode, new Intent(context, Noty_Class.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // RTC_WAKEUP wakes the device at that wall-clock time, and INTERVAL_DAY repeats it every
        // 24 hours.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, alarm);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification channels exist only from Android O on. The channel must exist before a
        // notification posted to CHANNEL_ID can appear.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.notification_channel), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // NEW_TASK is needed because the activity is started from a receiver's context, not from
        // an activity. CLEAR_TOP brings an open MainActivity to the front.
        Intent open = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent content = PendingIntent.getActivity(context, 0, open,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        // The fixed id 1 means a new reminder replaces one still showing instead of stacking.
        manager.notify(1, new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_launcher)
                .setContentTitle(context.getString(R.string.notification_title))
                .setContentText(context.getString(R.string.notification_text))
                .setContentIntent(content)
                .setAutoCancel(true)
                .build());
    }
}
