package com.synorel.videosplitter.statusandstory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
    }

    private static void flag(String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean(key, value).commit();
    }

    @Test
    public void homeBannerAreaOpensOnlyWhenAdsAreOnAndHoldsAnEmptyBanner() {
        ViewGroup banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());

        flag("00i", true);
        banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);

        flag("01q", true);
        banner = Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.ad_view);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void everyScreenGoesBackWithoutAnAd() {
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
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }
    }
}
