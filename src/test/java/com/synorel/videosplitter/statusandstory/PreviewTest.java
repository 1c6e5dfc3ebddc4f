/*
 * Checks the preview screen that lists the parts the cutter has just written. The first test cuts
 * a real ten-second clip, opens the preview with the intent the cutter started, and drives the
 * gallery, the play button and sharing. The second test opens the preview on an empty output
 * folder. Playback is simulated: the test sets the VideoView duration and fires its prepared
 * listener itself.
 */
package com.synorel.videosplitter.statusandstory;

import static com.synorel.videosplitter.statusandstory.TestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
    }

    @Test
    public void partsJustMadeAreListedPlayedAndShared() throws Exception {
        // A five-second part length on c_seek splits the ten-second clip into two parts.
        VideoCutActivity cutter = TestSupport.openCutter(TestSupport.clip("10"), 10000);
        ((SeekBar) cutter.findViewById(R.id.c_seek)).setProgress(5);
        click(cutter, R.id.done);
        Intent made = shadowOf(cutter).getNextStartedActivity();
        // The "path" extra names the output folder; sorting the listing gives parts[1] a fixed
        // meaning for the checks below.
        File[] parts = new File(made.getStringExtra("path")).listFiles();
        Arrays.sort(parts);
        for (File part : parts) {
            // Marks each part as having a video track in the shadow metadata retriever; after this
            // the gallery counts both parts.
            TestSupport.knownVideo(part);
        }

        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class, made).setup().get();
        HorizontalListView gallery = preview.findViewById(R.id.gallery_grid);
        VideoView video = preview.findViewById(R.id.video_view);
        assertEquals(2, gallery.getAdapter().getCount());
        assertEquals("cut", ((TextView) preview.findViewById(R.id.name_txt)).getText().toString());
        shadowOf(video).setDuration(5000);
        shadowOf(video).getOnPreparedListener().onPrepared(new MediaPlayer());
        // A 5000 ms duration reported at prepare shows as "00:05".
        assertEquals("00:05", ((TextView) preview.findViewById(R.id.end_duration)).getText().toString());

        // The gallery needs a layout before its children have positions; a drag with the same x at
        // both ends is a tap on the middle of the second child.
        TestSupport.layout(gallery, 480, 100);
        View second = gallery.getChildAt(1);
        float middle = (second.getLeft() + second.getRight()) / 2f;
        TestSupport.drag(gallery, middle, middle);
        // The tap loads the second part into the player.
        assertEquals(parts[1].getPath(), shadowOf(video).getVideoPath());

        // The same button toggles playback, first starting it and then pausing it.
        click(preview, R.id.play_btn_img);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        click(preview, R.id.play_btn_img);
        assertEquals(ShadowVideoView.PAUSE, shadowOf(video).getCurrentVideoState());

        click(preview, R.id.img_share);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri shared = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream comes through the FileProvider authority named package plus ".provider", and
        // its path ends in SplitVideos, then the part's folder, then the file name.
        assertEquals(preview.getPackageName() + ".provider", shared.getAuthority());
        assertTrue(shared.getPath().endsWith("/SplitVideos/" + parts[1].getParentFile().getName() + "/" + parts[1].getName()));
        assertEquals("video/mp4", sent.getType());

        // Another pick while one plays: a device's player stops on the new path, and the bar
        // stays at the start.
        click(preview, R.id.play_btn_img);
        gallery.performItemClick(gallery.getChildAt(0), 0, 0);
        // Idling a full second after stopPlayback lets any delayed progress update run, and the
        // bar must still read 0.
        video.stopPlayback();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, ((SeekBar) preview.findViewById(R.id.sbVideo)).getProgress());
    }

    @Test
    public void folderWithoutPartsShowsTheAlert() {
        // An output folder that exists but holds no parts.
        File empty = new File(TestSupport.outputRoot(), "Trim_Video_0");
        empty.mkdirs();
        VideoPreviewActivity preview = Robolectric.buildActivity(VideoPreviewActivity.class,
                new Intent().putExtra("path", empty.getPath())).setup().get();

        // The alert shows and sharing is hidden; ok_rel dismisses the alert.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, preview.findViewById(R.id.img_share).getVisibility());
        TestSupport.clickInDialog(R.id.ok_rel);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
