/*
 * Robolectric tests of how screens show ads. They check the home banner against two preference
 * flags, check that each banner screen keeps exactly one banner across pause and resume, and check
 * back navigation with an interstitial. That interstitial is either shown, dismissed, failing or
 * absent. A fake interstitial is put straight into a screen's ad_mob_interstitial field, so each
 * test decides when the ad shows, fails or is dismissed.
 */
package com.synorel.videosplitter.statusandstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
    }

    /**
     * commit writes synchronously, so the flag is stored before the next activity is built.
     */
    private static void flag(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    @Test
    public void homeBannerAreaOpensOnlyWhenAdsAreOnAndHoldsAnEmptyBanner() {
        // With neither flag set, the banner area is hidden.
        ViewGroup banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());

        // With "00i" set, the area shows and its first child is an AdView.
        flag("00i", true);
        banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        // With "01q" set as well, the area is hidden again.
        flag("01q", true);
        banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());
    }

    /** An interstitial as a test hands it to a screen: it shows, or fails to, when asked. */
    private static final class LoadedInterstitial extends InterstitialAd {
        private final boolean showing;
        FullScreenContentCallback callback;
        Activity shownOver;

        LoadedInterstitial(boolean showing) {
            this.showing = showing;
        }

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
            this.callback = callback;
        }

        @Override
        public void show(Activity activity) {
            // Records which activity the ad was shown over.
            shownOver = activity;
            if (showing) {
                callback.onAdShowedFullScreenContent();
            } else {
                callback.onAdFailedToShowFullScreenContent(new AdError("Could not show."));
            }
        }
    }

    @Test
    public void everyBannerScreenKeepsOneBannerWhenItResumes() {
        flag("00i", true);
        // An empty output folder serves as the path input for the two preview screens.
        File empty = new File(TestSupport.outputRoot(), "Trim_Video_0");
        empty.mkdirs();
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(MainActivity.class).setup(),
                Robolectric.buildActivity(FolderListActivity.class).setup(),
                Robolectric.buildActivity(VideosWorkActivity.class).setup(),
                Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("path", empty.getPath())).setup(),
                Robolectric.buildActivity(WorkVideoPreviewActivity.class, new Intent().putExtra("pathDir", empty.getPath())).setup(),
        };
        for (ActivityController<?> screen : screens) {
            // Resuming again must not add a second banner.
            screen.pause().resume();
            ViewGroup banner = screen.get().findViewById(R.id.ad_view);
            // The message is the screen's class name, so a failure names the screen.
            assertEquals(screen.get().getClass().getSimpleName(), 1, banner.getChildCount());
        }
    }

    @Test
    public void aLoadedInterstitialShowsBeforeBackLeavesAndOneThatFailsStillGoesOn() {
        File empty = new File(TestSupport.outputRoot(), "Trim_Video_0");
        empty.mkdirs();
        FolderListActivity folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        VideosWorkActivity work = Robolectric.buildActivity(VideosWorkActivity.class).setup().get();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("path", empty.getPath())).setup().get();
        // One fake per screen, so each assertion checks its own screen's ad.
        LoadedInterstitial[] ads = {new LoadedInterstitial(true), new LoadedInterstitial(true), new LoadedInterstitial(true)};
        folders.ad_mob_interstitial = ads[0];
        work.ad_mob_interstitial = ads[1];
        preview.ad_mob_interstitial = ads[2];
        Activity[] screens = {folders, work, preview};
        for (int i = 0; i < screens.length; i++) {
            // Back must show the ad first and leave the screen open while the ad is up.
            screens[i].findViewById(R.id.Back_btn).performClick();
            assertSame(screens[i], ads[i].shownOver);
            assertFalse(screens[i].getClass().getSimpleName(), screens[i].isFinishing());
            // Dismissing the ad is what finally lets the screen finish.
            ads[i].callback.onAdDismissedFullScreenContent();
            assertTrue(screens[i].getClass().getSimpleName(), screens[i].isFinishing());
        }

        // One fake video gives the folder list exactly one row, at position 0.
        FakeMediaStore.install().add(new File("/sdcard/Movies/party.mp4"), 3000);
        folders = Robolectric.buildActivity(FolderListActivity.class).setup().get();
        RecyclerView list = folders.findViewById(R.id.folderRecyclerView);
        // The RecyclerView needs a layout pass before it has view holders to click.
        TestSupport.layout(list, 480, 800);
        LoadedInterstitial failing = new LoadedInterstitial(false);
        folders.ad_mob_interstitial = failing;
        // A failed show still has to happen over this screen.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertSame(folders, failing.shownOver);
        // Checks that the tap still leads on to VideoListActivity after the failed show.
        TestSupport.follow(folders, VideoListActivity.class);
    }

    @Test
    public void everyScreenGoesBackWithoutAnAd() {
        // No interstitial is set here, so back has no ad to wait for.
        File empty = new File(TestSupport.outputRoot(), "Trim_Video_0");
        empty.mkdirs();
        Activity[] screens = {
                Robolectric.buildActivity(FolderListActivity.class).setup().get(),
                Robolectric.buildActivity(VideosWorkActivity.class).setup().get(),
                Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("path", empty.getPath())).setup().get(),
                Robolectric.buildActivity(WorkVideoPreviewActivity.class, new Intent().putExtra("pathDir", empty.getPath())).setup().get(),
        };
        for (Activity screen : screens) {
            screen.findViewById(R.id.Back_btn).performClick();
            // Each screen must finish right away.
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
