/*
 * Robolectric tests for My Work (VideosWorkActivity) and the preview of one of its folders
 * (WorkVideoPreviewActivity). Each test first lays out parts in run folders under the output root
 * by copying a sample clip. It then opens the screens and checks the folder grid, playback,
 * sharing, deletion behind a confirm dialog, and how listings behave after their screen closes.
 * One test lowers the SDK level to take the older delete path, so the level in force when each
 * test instance is made is written back after every test.
 */
package com.synorel.videosplitter.statusandstory;

import static com.synorel.videosplitter.statusandstory.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WorkTest {
    private final int sdk = Build.VERSION.SDK_INT;

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
    }

    @After
    public void restoreSdk() {
        // SDK_INT is a static field, so a level lowered in one test would otherwise carry into
        // every test that runs after it in the same process.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /** A part as the cutter leaves it, in a run folder of its own under the output folder. */
    private static File part(String run, String name) throws Exception {
        // Each run name becomes its own subfolder, made first so that Files.copy can write into
        // it. Files.copy also fails if the target already exists, so one run and name pair can be
        // made only once per test.
        File part = new File(TestSupport.outputRoot(), run + "/" + name);
        part.getParentFile().mkdirs();
        Files.copy(TestSupport.clip("4").toPath(), part.toPath());
        TestSupport.knownVideo(part);
        return part;
    }

    private static GridView grid(VideosWorkActivity work) {
        return work.findViewById(R.id.folder_grid);
    }

    /** My Work, then the preview of its first folder, as a person reaches it. */
    private static WorkVideoPreviewActivity openFirstFolder(VideosWorkActivity work) {
        // A null convertView makes the adapter build a fresh cell, and clicking it at position 0
        // goes through the grid's item click listener the way a tap does.
        View cell = grid(work).getAdapter().getView(0, null, grid(work));
        grid(work).performItemClick(cell, 0, 0);
        return TestSupport.follow(work, WorkVideoPreviewActivity.class);
    }

    @Test
    public void myWorkListsEachRunFolderThatHoldsPartsAndOpensIt() throws Exception {
        File made = part("Trim_Video_1", "cut_1.mp4");
        // A run folder with no parts in it; the count of 1 below shows that such folders are left
        // out of the grid.
        new File(TestSupport.outputRoot(), "Custom_Video_2").mkdirs();
        VideosWorkActivity work = Robolectric.buildActivity(VideosWorkActivity.class).setup().get();

        assertEquals(1, grid(work).getAdapter().getCount());
        View cell = grid(work).getAdapter().getView(0, null, grid(work));
        assertEquals("Trim_Video_1", ((TextView) cell.findViewById(R.id.name)).getText().toString());
        // The preview is handed the run folder, the part's parent, under "pathDir", not the part
        // itself.
        assertEquals(made.getParent(), openFirstFolder(work).getIntent().getStringExtra("pathDir"));
    }

    @Test
    public void myWorkWithoutPartsSaysSo() {
        VideosWorkActivity work = Robolectric.buildActivity(VideosWorkActivity.class).setup().get();
        assertEquals(View.VISIBLE, work.findViewById(R.id.txt_no_video).getVisibility());
        assertEquals(View.GONE, grid(work).getVisibility());
    }

    @Test
    public void workPreviewPlaysSharesAndDeletesThroughMediaStoreAfterConfirming() throws Exception {
        File first = part("Whats_Video_1", "cut_1.mp4");
        File second = part("Whats_Video_1", "cut_0.mp4");
        FakeMediaStore mediaStore = FakeMediaStore.install();
        mediaStore.add(first, 4000);
        mediaStore.add(second, 4000);
        VideosWorkActivity work = Robolectric.buildActivity(VideosWorkActivity.class).setup().get();
        WorkVideoPreviewActivity preview = openFirstFolder(work);
        HorizontalListView gallery = preview.findViewById(R.id.gallery_grid);
        VideoView video = preview.findViewById(R.id.video_view);
        assertEquals(2, gallery.getAdapter().getCount());
        // The path the player was given when the preview opened. The later checks use it rather
        // than first or second, so the test does not depend on which part is shown first.
        String shown = shadowOf(video).getVideoPath();

        click(preview, R.id.play_btn_img);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        click(preview, R.id.img_share);
        // Sharing starts a chooser, and the intent actually offered to other apps sits inside it
        // under EXTRA_INTENT.
        Intent sent = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(shared.getPath().endsWith(new File(shown).getName()));
        assertEquals("video/mp4", sent.getType());

        // Delete pauses playback before asking; cancelling must then leave both the file and the
        // screen as they were.
        click(preview, R.id.img_delete);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());
        TestSupport.clickInDialog(R.id.cancel_rel);
        assertTrue(new File(shown).exists());
        assertFalse(preview.isFinishing());

        click(preview, R.id.img_delete);
        TestSupport.clickInDialog(R.id.yes_rel);
        assertFalse(new File(shown).exists());
        assertTrue(preview.isFinishing());
        // The folder still holds the other part after this delete, so My Work keeps 1 entry
        // instead of showing its empty message.
        assertEquals(1, grid(work).getAdapter().getCount());
    }

    @Test
    public void belowApi30DeleteRemovesTheFileItselfAndMyWorkRescans() throws Exception {
        // Level 29 takes the path for levels below 30. No fake media store is installed here, so
        // the file has to be removed directly.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        File only = part("Trim_Video_3", "cut_1.mp4");
        VideosWorkActivity work = Robolectric.buildActivity(VideosWorkActivity.class).setup().get();
        WorkVideoPreviewActivity preview = openFirstFolder(work);

        click(preview, R.id.img_delete);
        TestSupport.clickInDialog(R.id.yes_rel);

        assertFalse(only.exists());
        assertTrue(preview.isFinishing());
        // Its only part is gone, so the rescan finds no folder with parts and shows the empty
        // message.
        assertEquals(View.VISIBLE, work.findViewById(R.id.txt_no_video).getVisibility());
    }

    @Test
    public void aListingThatEndsAfterItsScreenClosedIsDropped() throws Exception {
        File made = part("Trim_Video_4", "cut_0.mp4");
        List<Runnable> listings = new ArrayList<>();
        // Background tasks are queued here instead of run, so each screen's listing can be held
        // back until that screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(listings::add);
        ActivityController<?>[] screens = {
                Robolectric.buildActivity(VideosWorkActivity.class).setup(),
                Robolectric.buildActivity(VideoPreviewActivity.class, new Intent().putExtra("path", made.getParent())).setup(),
                Robolectric.buildActivity(WorkVideoPreviewActivity.class, new Intent().putExtra("pathDir", made.getParent())).setup(),
        };
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        // Each of the three screens starts exactly one listing during setup.
        assertEquals(3, listings.size());
        // The listings finish only after their screens are gone. The test passes as long as
        // running them and idling raise nothing.
        for (Runnable listing : listings) {
            listing.run();
        }
        TestSupport.idle();
    }
}
