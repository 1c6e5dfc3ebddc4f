/*
 * Builds MainActivity so it schedules its reminder alarms, then fires each scheduled alarm by
 * hand. Each alarm must post exactly one notification, and tapping that notification must open
 * MainActivity. No other test state is involved, so the loop runs once for each alarm the shadow
 * AlarmManager reports.
 */
package com.synorel.videosplitter.statusandstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

    @Test
    public void eachAlarmPostsANotificationThatOpensTheApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            // Cleared before every alarm, so the count of one belongs to that alarm alone.
            notifications.cancelAll();
            // The host delivers the alarm's broadcast to the receiver the manifest names.
            Intent fired = shadowOf(alarm.operation).getSavedIntent();
            for (ResolveInfo receiver : context.getPackageManager().queryBroadcastReceivers(fired, 0)) {
                ((BroadcastReceiver) Class.forName(receiver.activityInfo.name).getDeclaredConstructor().newInstance()).onReceive(context, fired);
            }

            assertEquals(1, shadowOf(notifications).getAllNotifications().size());
            Notification posted = shadowOf(notifications).getAllNotifications().get(0);
            // The notification's content intent must name MainActivity, so tapping it opens the
            // app.
            assertEquals(MainActivity.class.getName(),
                    shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
