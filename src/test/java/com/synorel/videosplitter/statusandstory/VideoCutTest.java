/*
 * Runs the cutter end to end on real clips made by ffmpeg: choose a split mode, press done, then
 * measure the written parts with ffprobe. Each cut's parts are read from the folder named in the
 * preview intent the cutter starts. Tests that check only shown text or player position open the
 * cutter on file names such as 95s.mp4 that may not exist, because only the duration given to
 * openCutter matters there. setUp resets the host storage, so every test writes into an empty
 * output tree.
 */
package com.synorel.videosplitter.statusandstory;

import static com.synorel.videosplitter.statusandstory.TestSupport.click;
import static com.synorel.videosplitter.statusandstory.TestSupport.clip;
import static com.synorel.videosplitter.statusandstory.TestSupport.openCutter;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.shawnlin.numberpicker.NumberPicker;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoCutTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.setUpHost();
    }

    /** The lengths in whole seconds of the parts the cutter handed to the preview, longest first. */
    private static long[] partLengths(VideoCutActivity cutter) throws Exception {
        File[] parts = parts(cutter);
        long[] lengths = new long[parts.length];
        for (int i = 0; i < parts.length; i++) {
            // Lengths are negated so that an ascending sort gives longest first: 3, 1, 3 become
            // -3, -1, -3, sort to -3, -3, -1, and return as 3, 3, 1.
            lengths[i] = -Math.round(TestSupport.seconds(parts[i]));
        }
        Arrays.sort(lengths);
        return Arrays.stream(lengths).map(length -> -length).toArray();
    }

    private static File[] parts(VideoCutActivity cutter) {
        // Reading the next started activity consumes it, so each cut's parts can be fetched only
        // once.
        Intent preview = shadowOf(cutter).getNextStartedActivity();
        assertEquals(VideoPreviewActivity.class.getName(), preview.getComponent().getClassName());
        return new File(preview.getStringExtra("path")).listFiles();
    }

    private static int shownSeconds(VideoCutActivity cutter, int id) {
        // Turns "m:ss" text into seconds: "0:03" gives 0 × 60 + 3 = 3.
        String[] time = ((TextView) cutter.findViewById(id)).getText().toString().split(":");
        return Integer.parseInt(time[0]) * 60 + Integer.parseInt(time[1]);
    }

    private static String text(VideoCutActivity cutter, int id) {
        return ((TextView) cutter.findViewById(id)).getText().toString();
    }

    @Test
    public void singleTrimCutsTheRangeChosenOnTheSliceBar() throws Exception {
        VideoCutActivity cutter = openCutter(clip("10"), 10000);
        click(cutter, R.id.txt_ssplit);
        View slice = cutter.findViewById(R.id.seek_bar);
        // Dragging from the left edge to a quarter of the width moves the left handle, and
        // dragging from the right edge to 70 % moves the right one; the exact seconds depend on
        // the bar, so only the direction is asserted.
        TestSupport.drag(slice, 0, slice.getWidth() * 0.25f);
        TestSupport.drag(slice, slice.getWidth(), slice.getWidth() * 0.7f);
        int left = shownSeconds(cutter, R.id.leftTime);
        int right = shownSeconds(cutter, R.id.rightTime);
        assertTrue(left > 0 && right < 10);

        click(cutter, R.id.done);

        File[] parts = parts(cutter);
        assertEquals(1, parts.length);
        // The one part must match the shown range to within 0.3 s, which allows for whole-second
        // labels and encoder rounding.
        assertEquals(right - left, TestSupport.seconds(parts[0]), 0.3);
    }

    @Test
    public void fullLengthTrimCopiesTheClipUnchanged() throws Exception {
        File clip = clip("10");
        VideoCutActivity cutter = openCutter(clip, 10000);
        click(cutter, R.id.txt_ssplit);

        // With the handles untouched the range is the whole clip, and the part must equal the
        // source byte for byte.
        click(cutter, R.id.done);

        File[] parts = parts(cutter);
        assertEquals(1, parts.length);
        assertArrayEquals(Files.readAllBytes(clip.toPath()), Files.readAllBytes(parts[0].toPath()));
    }

    @Test
    public void customSplitCutsPartsOfTheChosenLengthAndTheRemainder() throws Exception {
        VideoCutActivity cutter = openCutter(clip("10"), 10000);
        ((SeekBar) cutter.findViewById(R.id.c_seek)).setProgress(3);
        assertEquals("0:03", text(cutter, R.id.leftTime));

        click(cutter, R.id.done);

        // mytimes holds the start times 0, 3 and 6, while the parts run 3, 3, 3 and 1, so a
        // one-second remainder is kept.
        assertArrayEquals(new String[]{"0:00", "0:03", "0:06"}, cutter.mytimes);
        assertArrayEquals(new long[]{3, 3, 3, 1}, partLengths(cutter));
    }

    @Test
    public void customSplitDropsARemainderUnderOneSecond() throws Exception {
        // 10.5 s cut into five-second parts leaves 0.5 s, which is under one second and so is
        // dropped, leaving two parts.
        VideoCutActivity cutter = openCutter(clip("10.5"), 10500);
        ((SeekBar) cutter.findViewById(R.id.c_seek)).setProgress(5);

        click(cutter, R.id.done);

        assertArrayEquals(new long[]{5, 5}, partLengths(cutter));
    }

    @Test
    public void customSplitWithoutALengthAsksForOne() throws Exception {
        VideoCutActivity cutter = openCutter(clip("10"), 10000);

        click(cutter, R.id.done);

        // With progress still at 0, done shows this toast and starts nothing.
        assertEquals("Please select Split Time First!  Use seekbar!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(cutter).getNextStartedActivity());
    }

    @Test
    public void presetSplitsCutTheirOwnPartLengths() throws Exception {
        File clip = clip("35");
        int[] tabs = {R.id.txt_wsplit, R.id.txt_insplit, R.id.txt_fbplit, R.id.txt_snplit, R.id.t_talk_split};
        // From a 35 s clip: 30-second parts give 30 and 5, 15-second parts give 15, 15 and 5,
        // 20-second parts give 20 and 15, and the last two tabs keep the clip whole;
        // approx_parts_whts shows each count before the cut.
        long[][] expected = {{30, 5}, {15, 15, 5}, {20, 15}, {35}, {35}};
        for (int i = 0; i < tabs.length; i++) {
            VideoCutActivity cutter = openCutter(clip, 35000);
            click(cutter, tabs[i]);
            assertEquals(String.valueOf(expected[i].length), text(cutter, R.id.approx_parts_whts));

            click(cutter, R.id.done);

            assertArrayEquals(expected[i], partLengths(cutter));
        }
    }

    @Test
    public void presetKeepsItsFirstPartWhenTheClipYieldsMorePartsThanItsLength() throws Exception {
        VideoCutActivity cutter = openCutter(clip("245"), 245000);
        click(cutter, R.id.txt_insplit);
        // 245 s in 15-second parts is 16 full parts with 5 s left, so 17 parts: sixteen of 15 s
        // and one of 5 s.
        assertEquals("17", text(cutter, R.id.approx_parts_whts));

        click(cutter, R.id.done);

        long[] expected = new long[17];
        Arrays.fill(expected, 15);
        expected[16] = 5;
        assertArrayEquals(expected, partLengths(cutter));
    }

    @Test
    public void presetPartCountsRoundUpOnlyAWholeSecondLeftOver() throws Exception {
        int[] tabs = {R.id.txt_wsplit, R.id.txt_insplit, R.id.txt_fbplit, R.id.txt_snplit, R.id.t_talk_split};
        // A leftover adds a part only if it reaches a whole second: 95 s gives 95 / 30 = 3
        // remainder 5, so 4, while 90999 ms leaves 999 ms, so 3; likewise 7 against 6 for
        // 15-second parts.
        String[] at95s = {"4", "7", "5", "2", "2"};
        String[] at90s = {"3", "6", "5", "2", "2"};
        VideoCutActivity longer = openCutter(new File("95s.mp4"), 95000);
        VideoCutActivity exact = openCutter(new File("90s.mp4"), 90999);
        for (int i = 0; i < tabs.length; i++) {
            click(longer, tabs[i]);
            assertEquals(at95s[i], text(longer, R.id.approx_parts_whts));
            click(exact, tabs[i]);
            assertEquals(at90s[i], text(exact, R.id.approx_parts_whts));
        }
    }

    @Test
    public void numberSplitCutsTheNumberOfPartsPicked() throws Exception {
        VideoCutActivity cutter = openCutter(clip("12"), 12000);
        click(cutter, R.id.number_of_split);
        NumberPicker picker = cutter.findViewById(R.id.number_picker);
        // Scrolls up in small steps until the value is 2, capped at 100 steps; the displayed value
        // at index 1 is "3", so the pick means three parts.
        for (int step = 0; step < 100 && picker.getValue() != 2; step++) {
            picker.scrollBy(0, -10);
        }
        assertEquals("3", picker.getDisplayedValues()[picker.getValue() - 1]);

        click(cutter, R.id.done);

        assertArrayEquals(new long[]{4, 4, 4}, partLengths(cutter));
    }

    @Test
    public void numberSplitPutsTheRemainderInTheLastOfThePickedPartsAndKeepsShortClipsWhole() throws Exception {
        VideoCutActivity cutter = openCutter(clip("11"), 11000);
        click(cutter, R.id.number_of_split);
        click(cutter, R.id.done);
        // The default pick gives four parts here: 11 s / 4 = 2 s each with 3 s left over, which
        // the last part takes, 2 + 3 = 5.
        assertArrayEquals(new long[]{5, 2, 2, 2}, partLengths(cutter));

        cutter = openCutter(clip("10"), 10000);
        click(cutter, R.id.number_of_split);
        click(cutter, R.id.done);
        // The same default pick on a 10 s clip writes a single 10 s part.
        assertArrayEquals(new long[]{10}, partLengths(cutter));
    }

    @Test
    public void playbackControlsAndStoryBarMoveThePlayer() throws Exception {
        VideoCutActivity cutter = openCutter(new File("95s.mp4"), 95000);
        VideoView video = cutter.findViewById(R.id.videoView);
        ShadowVideoView player = shadowOf(video);
        // 95000 ms shows as "01:35".
        assertEquals("01:35", text(cutter, R.id.end_duration));

        click(cutter, R.id.play_video);
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        click(cutter, R.id.play_video);
        assertEquals(ShadowVideoView.PAUSE, player.getCurrentVideoState());

        SeekBar seek = cutter.findViewById(R.id.sbVideo);
        // Progress counts milliseconds; onStopTrackingTouch is called directly because setProgress
        // alone does not invoke it.
        seek.setProgress(42000);
        cutter.onStopTrackingTouch(seek);
        assertEquals(42000, video.getCurrentPosition());
        assertEquals("00:42", text(cutter, R.id.start_duration));

        click(cutter, R.id.txt_wsplit);
        // After the 30-second tab, skip and reverse move by one part: 0 to 30000 to 60000, then
        // back to 30000.
        click(cutter, R.id.skip);
        assertEquals(30000, video.getCurrentPosition());
        click(cutter, R.id.skip);
        assertEquals(60000, video.getCurrentPosition());
        click(cutter, R.id.reverse);
        assertEquals(30000, video.getCurrentPosition());
        // From 30000 these skips reach 60000, then 90000, and the third would pass the end of the
        // 95000 ms clip.
        click(cutter, R.id.skip);
        click(cutter, R.id.skip);
        click(cutter, R.id.skip);
        // past the last part the story restarts the screen
        assertTrue(cutter.isFinishing());
        assertEquals(cutter.getIntent(), shadowOf(cutter).getNextStartedActivity());
    }

    @Test
    public void emptyPathShowsNotSupportedDialogThatLeaves() {
        // An empty "videoPath" brings up the not-supported dialog as soon as the screen is set up.
        VideoCutActivity cutter = Robolectric.buildActivity(VideoCutActivity.class,
                new Intent().putExtra("videoPath", "")).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // The dialog's back button closes the cutter as well as the dialog.
        TestSupport.clickInDialog(R.id.back_img);

        assertTrue(cutter.isFinishing());
    }
}
