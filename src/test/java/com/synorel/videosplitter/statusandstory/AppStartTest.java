/*
 * A Robolectric test that starts the app from its manifest launch intent and checks that
 * MainActivity opens. It prints the screen's visible text and checks that exactly two daily alarms
 * aimed at Noty_Class are scheduled.
 */
package com.synorel.videosplitter.statusandstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorel.videosplitter.statusandstory.GetFile.Noty_Class;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

/**
 * Starts the app the way its host does: the package's launch intent, resolved from the manifest.
 * Prints which screen opened and the words it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherOpensHomeScreen() {
        Context context = RuntimeEnvironment.getApplication();
        // The launch intent comes from the manifest's launcher entry, so this also checks which
        // activity that entry names.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity screen = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        System.out.println("Opened " + launch.getComponent().getClassName());
        StringBuilder words = new StringBuilder();
        collectText(screen.getWindow().getDecorView(), words);
        System.out.println("It shows:" + words);
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());

        // the day and the night reminders are both scheduled, daily
        List<ShadowAlarmManager.ScheduledAlarm> alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
        // Exactly two alarms, one per request code used in Noty_Class.
        assertEquals(2, alarms.size());
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.interval);
            // Each alarm's PendingIntent must broadcast to Noty_Class.
            assertEquals(Noty_Class.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        }
    }

    /**
     * Walks the view tree depth first and appends each non-empty text as " [text]". A view that is
     * not visible is skipped together with all its children.
     */
    private static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
