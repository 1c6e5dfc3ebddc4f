package com.synorel.videosplitter.statusandstory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Comparator;
import java.util.stream.Stream;

/**
 * Sets up what Robolectric only shadows (clips made by the machine's ffmpeg, the media player,
 * metadata), and runs the app's AsyncTasks inline so each flow ends before the next step.
 */
final class TestSupport {
    private static final File CLIPS = new File(System.getProperty("java.io.tmpdir"), "videosplitter-clips");
    private static final File STORAGE = new File(System.getProperty("java.io.tmpdir"), "videosplitter-storage");

    private TestSupport() {
    }

    /**
     * Runs AsyncTasks inline, and gives each test an empty external storage laid out as on a
     * device, where the public folders lie inside the storage directory. It stays at one place,
     * as FileProvider keeps the roots it saw first.
     */
    static void setUpHost() throws IOException {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        if (STORAGE.exists()) {
            try (Stream<Path> files = Files.walk(STORAGE.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        STORAGE.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        ShadowEnvironment.setExternalStoragePublicDirectory(STORAGE.toPath());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A test clip of that many seconds, made once by ffmpeg. */
    static File clip(String seconds) throws Exception {
        CLIPS.mkdirs();
        File clip = new File(CLIPS, "clip" + seconds + ".mp4");
        if (!clip.exists()) {
            File made = new File(CLIPS, "making-" + clip.getName());
            run("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=160x120:rate=10",
                    "-f", "lavfi", "-i", "sine=duration=" + seconds, "-shortest", made.getPath());
            made.renameTo(clip);
        }
        return clip;
    }

    /** The length of a media file in seconds, as ffprobe reads it. */
    static double seconds(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    private static String run(String... command) throws IOException, InterruptedException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(out, 0, process.waitFor());
        return out;
    }

    /** A file with a video track as the media retriever sees it. */
    static void knownVideo(File file) {
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO, "yes");
    }

    /** Where the cutter writes: Movies/VideoSplitter/SplitVideos, below Android 11 the storage root's. */
    static File outputRoot() {
        File root = Build.VERSION.SDK_INT >= 30 ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) : Environment.getExternalStorageDirectory();
        return new File(root, "VideoSplitter/SplitVideos");
    }

    /** Opens the cutter on a clip, as VideoListActivity does, and lets the player report it prepared. */
    static VideoCutActivity openCutter(File clip, int durationMs) throws Exception {
        Intent intent = new Intent().putExtra("videoPath", clip.getPath());
        ActivityController<VideoCutActivity> controller = Robolectric.buildActivity(VideoCutActivity.class, intent).setup();
        VideoCutActivity cutter = controller.get();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(clip.getPath()), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(clip.getPath());
        player.prepare();
        VideoView videoView = cutter.findViewById(R.id.videoView);
        shadowOf(videoView).setDuration(durationMs);
        shadowOf(videoView).getOnPreparedListener().onPrepared(player);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return cutter;
    }

    /** Lays a view out at that size, as a frame would. */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /** A finger put down at fromX, moved to toX and lifted; the same x twice is a tap. */
    static void drag(View view, float fromX, float toX) {
        long now = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, toX, y, 0));
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void clickInDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog.findViewById(id);
        view.performClick();
        idle();
    }

    /** The screen the activity started last, built and shown as the app would. */
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
