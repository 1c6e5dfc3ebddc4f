/*
 * Exercises the home screen's side actions: the privacy policy screen, the rate-us dialog with its
 * fallback to a web page, the exit dialog behind Back, and the consent reset. Each test builds a
 * fresh MainActivity through home(). The consent tests write preferences before building it,
 * because the settings button's visibility is settled when the screen is created. Dialog buttons
 * are pressed through TestSupport.clickInDialog, which always acts on the most recent dialog, so
 * every step has to open its dialog first.
 */
package com.synorel.videosplitter.statusandstory;

import static com.synorel.videosplitter.statusandstory.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class HomeDialogsTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
    }

    private MainActivity home() {
        // setup() takes the activity through create, start and resume, so its click handlers and
        // dialogs work as on a device.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void privacyPolicyScreenShowsThePolicy() {
        MainActivity main = home();
        click(main, R.id.Privacy_Policy);

        PrivacyPolicyActivity policy = TestSupport.follow(main, PrivacyPolicyActivity.class);
        ArrayList<View> shown = new ArrayList<>();
        // Searches the whole window for views showing the policy string; finding exactly one
        // proves the text is shown once.
        policy.getWindow().getDecorView().findViewsWithText(shown, context.getString(R.string.privacy_policy_text), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
        click(policy, R.id.Back_btn);
        assertTrue(policy.isFinishing());
    }

    @Test
    public void rateUsOpensTheStoreAndFallsBackToItsWebPage() {
        MainActivity main = home();
        click(main, R.id.rate_us_rel);
        TestSupport.clickInDialog(R.id.rateus);
        // Robolectric does not check by default whether anything resolves an intent, so the market
        // link counts as started.
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());

        // no store app: only a browser answers
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // The fallback URL must match the one the screen builds, because addResolveInfoForIntent
        // registers the browser for this exact intent.
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + main.getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        click(main, R.id.rate_us_rel);
        TestSupport.clickInDialog(R.id.rateus);
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void backAsksBeforeExiting() {
        MainActivity main = home();
        // Every Back press opens the exit dialog again: cancel keeps the screen, rate-us opens the
        // store without finishing, and only exit finishes.
        main.onBackPressed();
        TestSupport.clickInDialog(R.id.cancel);
        assertFalse(main.isFinishing());

        main.onBackPressed();
        TestSupport.clickInDialog(R.id.rateus);
        assertEquals("market://details?id=" + main.getPackageName(), shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        TestSupport.clickInDialog(R.id.exit);
        assertTrue(main.isFinishing());
    }

    @Test
    public void consentResetClearsTheStoredConsentWhenOnline() {
        // Before the flag is written the settings button is gone; it appears only on a screen
        // built after the flag is set.
        assertEquals(View.GONE, home().findViewById(R.id.setting_btn).getVisibility());
        // The boolean under "00w" is written before home(), since the button's visibility is fixed
        // when the screen is built.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("00w", true).commit();
        SharedPreferences consent = context.getSharedPreferences("ump_consent", Context.MODE_PRIVATE);
        // Stored consent is a "status" entry in the "ump_consent" file; the reset must leave that
        // file with no entries at all.
        consent.edit().putString("status", "obtained").commit();
        MainActivity main = home();
        assertEquals(View.VISIBLE, main.findViewById(R.id.setting_btn).getVisibility());

        click(main, R.id.setting_btn);
        TestSupport.clickInDialog(R.id.reset_btn);

        assertEquals("GDPR Consent reset successfully!", ShadowToast.getTextOfLatestToast());
        assertTrue(consent.getAll().isEmpty());
    }

    @Test
    public void consentResetNeedsAConnection() {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("00w", true).commit();
        // With no active network the settings click stops at a toast, and the null latest dialog
        // proves no dialog was shown.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity main = home();

        click(main, R.id.setting_btn);

        assertEquals("Please Turn on your internet connection.", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
