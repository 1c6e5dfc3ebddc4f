/*
 * Lists the videos in one directory, named by the pathDir extra, as a horizontal strip and plays
 * the selected one in a VideoView with a seek bar, a play/pause button and elapsed/total time
 * labels. On each onResume a background task scans the directory and keeps only files whose
 * metadata reports a video track, and the first of these is loaded into the player; tapping an
 * item loads that one instead. setvideplayer wires the player and then calls act_referesh, which
 * builds the 500 ms runnable that moves the seek bar during playback. The current video can be
 * shared through a FileProvider URI or deleted. Deletion removes the file directly on older
 * Android, or goes through MediaStore on Android 11 and later, asking the user to confirm when the
 * direct delete is refused. After a delete the screen calls referesh on VideosWorkActivity's
 * static instance and finishes. A banner ad is shown or hidden based on two stored flags and the
 * network state.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.RecoverableSecurityException;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.synorel.videosplitter.statusandstory.adapter.CreatedVideoAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/**
 * Of the seek bar callbacks, only onStopTrackingTouch acts; progress changes during a drag do
 * nothing.
 */
public class WorkVideoPreviewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    VideoView videoview;
    HorizontalListView galleryGridView;
    CreatedVideoAdapter adapter;
    SeekBar seekVideo;
    TextView start_duration, end_duration, name_txt;
    FrameLayout layout_video;
    ImageView play_btn_img;
    /**
     * Length of the loaded video in milliseconds, set in onPrepared. It is the seek bar maximum
     * and the value the runnable compares the playback position against.
     */
    int duration;
    /**
     * Entries from the last directory scan, in the same order as the adapter, so a clicked
     * position indexes into it; null after onDestroy.
     */
    ArrayList<Uri> images;
    /**
     * Directory that getAllVideosThumbnails lists, taken from the pathDir extra; stays null if the
     * extra is absent.
     */
    String path = null;
    LinearLayout img_delete, loading_rel, img_share;
    Activity mContext;
    Handler handler = new Handler();
    /**
     * Rebuilt by act_referesh on every player setup. removeCallbacks only cancels a post when
     * given this same object.
     */
    Runnable seekrunnable;
    /**
     * Mirrors the play button state; toggled in its click handler and cleared on completion and
     * whenever a new video is set up.
     */
    boolean isPlay = false;
    /**
     * File system path of the selected video; playback, sharing and deletion all use it.
     */
    String videoPath = "";
    /**
     * Text after the last dot of videoPath, e.g. mp4, used to look up the MIME type when sharing.
     */
    private String outputformat;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    Animation objAnimation;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_work_video_preview);
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        FastSave.init(getApplicationContext());

        mContext = this;
        Help.setFullScreen(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        ImageView back_btn = findViewById(R.id.Back_btn);
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });
        loading_rel = findViewById(R.id.loading_rel);
        img_share = findViewById(R.id.img_share);
        img_delete = findViewById(R.id.img_delete);

        path = getIntent().getStringExtra("pathDir");

        galleryGridView = findViewById(R.id.gallery_grid);
        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // images holds URIs parsed from file paths, so getPath yields the path to play.
                videoPath = images.get(position).getPath();
                setvideplayer();
            }
        });
        img_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                share();
            }
        });
        img_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // Stops playback and the progress updates before showing the dialog, so the video
                // does not keep running behind it.
                if (videoview != null && videoview.isPlaying()) {
                    videoview.pause();
                    handler.removeCallbacks(seekrunnable);
                }
                deleteDialog();
            }
        });
    }

    /**
     * Only creates the runnable; the play button posts it. While the video plays, it copies the
     * position to the seek bar and label and reposts itself every 500 ms. If it runs after
     * playback has stopped, it moves the bar to the end and stops.
     */
    public void act_referesh() {
        //Set seekbar and duration

        seekrunnable = new Runnable() {
            @Override
            public void run() {
                if (videoview.isPlaying()) {
                    int currentPosition = videoview.getCurrentPosition();
                    seekVideo.setProgress(currentPosition);
                    try {
                        start_duration.setText(formatTimeUnit(currentPosition));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Stops only on exact equality with the duration, e.g. 12000 against 12000;
                    // the completion listener also resets the bar when playback ends.
                    if (currentPosition == duration) {
                        seekVideo.setProgress(0);
                        start_duration.setText("00:00");
                        handler.removeCallbacks(seekrunnable);
                        return;
                    }
                    handler.postDelayed(seekrunnable, 500);
                } else {
                    seekVideo.setProgress(duration);
                    try {
                        start_duration.setText(formatTimeUnit(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    handler.removeCallbacks(seekrunnable);
                }
            }
        };
    }

    //Set Video Player
    public void setvideplayer() {
        // Views are looked up and listeners set again on every call, so loading a new video
        // replaces the old listeners instead of adding more. The resets after this block run
        // afterwards in either case.
        if (videoPath != null) {

            videoview = findViewById(R.id.video_view);
            seekVideo = findViewById(R.id.sbVideo);
            seekVideo.setOnSeekBarChangeListener(this);
            //Set textview
            start_duration = findViewById(R.id.start_duration);
            end_duration = findViewById(R.id.end_duration);


            //Get format
            outputformat = videoPath.substring(videoPath.lastIndexOf(".") + 1);

            File file = new File(videoPath);
            videoview.setVideoPath(videoPath);
            // Positions playback 100 ms in; onPrepared repeats the same seek once the player is
            // ready.
            videoview.seekTo(100);
            // Asks the media scanner to index the file so it shows up in MediaStore queries.
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(file)));


            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {

                    // Returning true marks the error as handled, so VideoView shows no error
                    // dialog and does not call the completion listener.
                    return true;
                }
            });

            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {

                    videoview.seekTo(100);
                    // For example, a duration of 65000 ms gives a seek bar range of 0 to 65000 and
                    // an end label of "01:05".
                    duration = videoview.getDuration();
                    seekVideo.setMax(duration);
                    start_duration.setText("00:00");
                    try {
                        end_duration.setText(formatTimeUnit(duration));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            });

            videoview.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Puts the player back to the start in the paused state, so the next tap on
                    // play starts again from zero.
                    play_btn_img.setBackgroundResource(R.drawable.ic_play);
                    videoview.seekTo(0);
                    seekVideo.setProgress(0);
                    start_duration.setText("00:00");
                    handler.removeCallbacks(seekrunnable);
                    isPlay = false;
                }
            });
            play_btn_img = findViewById(R.id.play_btn_img);

            layout_video = findViewById(R.id.layout_video);

            name_txt = findViewById(R.id.name_txt);
            File videoFile = new File(videoPath);
            if (videoFile.exists()) {
                // With a split limit of 2, only the text before the first underscore is shown:
                // "trip_2.mp4" gives "trip", while "trip.mp4" is shown whole, extension included.
                String name = videoFile.getName().split("_", 2)[0];
                name_txt.setText(name);
            }

            play_btn_img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isPlay) {
                        videoview.pause();
                        handler.removeCallbacks(seekrunnable);
                        play_btn_img.setBackgroundResource(R.drawable.ic_play);
                    } else {
                        // Starts from the seek bar position, which is zero after a reset or
                        // completion, then posts the updater.
                        videoview.seekTo(seekVideo.getProgress());
                        videoview.start();
                        handler.postDelayed(seekrunnable, 500);
                        videoview.setVisibility(View.VISIBLE);
                        play_btn_img.setBackgroundResource(R.drawable.ic_pause);
                    }
                    isPlay = !isPlay;
                }
            });
        }
        // Every new video starts paused at zero with the play icon.
        isPlay = false;
        play_btn_img.setBackgroundResource(R.drawable.ic_play);
        play_btn_img.bringToFront();
        videoview.seekTo(0);
        seekVideo.setProgress(0);
        start_duration.setText("00:00");
        // The pending post must be removed before act_referesh replaces the field; afterwards the
        // old runnable could no longer be cancelled.
        handler.removeCallbacks(seekrunnable);
        act_referesh();

    }

    //Get VideosList

    public ArrayList<Uri> getAllVideosThumbnails(String s) {
        // Lists the directory in the path field. Names are matched on their ending,
        // case-sensitively and without a dot, so "clip.MP4" is skipped. Each match must also pass
        // checkforValidFiles. A path that is not a directory gives an empty list, and the order is
        // whatever listFiles returns.
        ArrayList<Uri> uris = new ArrayList<>();
        File dir = new File(path);
        if (dir.isDirectory()) {
            File listFile[] = dir.listFiles();
            for (File item : listFile) {
                String videoPath = item.getPath();
                if ((videoPath.endsWith("mp4") || videoPath.endsWith("m4v") || videoPath.endsWith("mov"))) {
                    if (checkforValidFiles(videoPath)) {
                        uris.add(Uri.parse(videoPath));
                    }
                }
            }
        }


        return uris;
    }

    private boolean checkforValidFiles(String videoPath) {
        // A file the retriever cannot open throws and counts as not a video. Catching Error as
        // well means no failure on one file ends the scan.
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        boolean isVideo = false;
        try {
            mediaMetadataRetriever.setDataSource(videoPath);
            String hasVideo = mediaMetadataRetriever
                    .extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            // Only the value "yes" counts; a null means the file gives no value for that key.
            isVideo = hasVideo != null && hasVideo.equals("yes");
        } catch (Error | Exception e) {
            return false;
        } finally {
            try {
                // Errors while releasing are ignored so they cannot change the result already
                // computed.
                mediaMetadataRetriever.release();
            } catch (Exception ignored) {
            }
        }

        return isVideo;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops references to the list, adapter and view; the gc calls only request a collection.
        if (adapter != null) {
            adapter = null;
        }
        if (images != null) {
            images = null;
        }
        if (galleryGridView != null) {
            galleryGridView = null;
        }
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    /**
     * Returns minutes and the remaining seconds, e.g. 125000 ms gives 2 minutes and 125 - 120 = 5
     * seconds, so "02:05". Minutes are not capped at 60, so 3725000 ms gives "62:05".
     */
    public static String formatTimeUnit(long millis) throws ParseException {
        return String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millis),
                TimeUnit.MILLISECONDS.toSeconds(millis)
                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seeks only when the finger lifts, so a drag does not seek at every step.
        int seekbarpos = seekBar.getProgress();
        videoview.seekTo(seekbarpos);
        try {
            start_duration.setText(formatTimeUnit(seekbarpos));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    private void share() {

        // Pauses playback so the video does not keep running while the chooser is open.
        if (videoview != null && videoview.isPlaying()) {
            videoview.pause();
            handler.removeCallbacks(seekrunnable);
        }
        File file = new File(videoPath);
        Intent share = new Intent(Intent.ACTION_SEND);
        // setDataAndType below replaces this type with the one found for the extension.
        share.setType("vnd.android.cursor.dir/email");
        // The authority is the package name plus ".provider" and must match a FileProvider
        // declared for this app.
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        // For example, "mp4" maps to video/mp4; an extension the map does not know gives null.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(outputformat);
        share.setDataAndType(uri, type);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(share, "Share File"));
    }

    //deletePopup
    public void deleteDialog() {
        final Dialog dialog = new Dialog(WorkVideoPreviewActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.delete_single_video_dialog);
        Button btnCancel = dialog.findViewById(R.id.cancel_rel);
        Button btnOk = dialog.findViewById(R.id.yes_rel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {   // Delete the current video
                // From Android 11 the delete goes through MediaStore by media id; on older
                // versions the file is removed from disk and the screen closes at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    deleteVideo();


                } else {
                    File file = new File(videoPath);
                    deleteVideoFile(file);
                    refresh_lst();
                }
                // Also runs after refresh_lst has called finish, so the dialog is closed in either
                // branch.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    public void deleteVideoFile(File file) {
        // After the file is removed, the scan broadcast lets the media scanner update its entry
        // for that path.
        file.delete();
        sendBroadcast(new Intent(
                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(file)));
    }

    public void deleteVideo() {

        // Gives 0 when no row matches the path, which then produces a URI ending in /0.
        long mediaID = getFilePathToMediaID(videoPath, this);

        Uri deleteUri = ContentUris.withAppendedId(
                MediaStore.Video.Media.getContentUri("external"), mediaID);
        delete(deleteRequestLauncher, deleteUri);
    }

    /**
     * Looks up the Files collection by the DATA column. If several rows match, the id of the last
     * one read is kept; a null cursor or no match leaves 0.
     */
    public long getFilePathToMediaID(String songPath, Context context) {
        long id = 0;
        ContentResolver cr = context.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri("external");
        String selection = MediaStore.Files.FileColumns.DATA + "=?";
        String[] selectionArgs = new String[]{songPath};
        String[] projection = new String[]{MediaStore.Files.FileColumns._ID};
        Cursor cursor = cr.query(uri, projection, selection, selectionArgs, null);
        if (null != cursor) {
            while (cursor.moveToNext()) {
                id = Long.parseLong(cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID)));
            }
            cursor.close();
        }
        return id;
    }


    /**
     * First tries a plain delete. If that throws SecurityException, a confirmation PendingIntent
     * is built and launched through the given launcher, whose callback calls refresh_lst on
     * RESULT_OK. A delete that removes no rows and does not throw leaves the screen unchanged.
     */
    public void delete(ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher, Uri sharedUri) {
        ContentResolver contentResolver = getContentResolver();
        PendingIntent pendingIntent = null;
        try {
            if (contentResolver.delete(sharedUri, null, null) > 0) {
                refresh_lst();
            }
        } catch (SecurityException e) {
            // On Android 11 and later, createDeleteRequest lets the system ask the user to confirm
            // deleting the listed URIs.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ArrayList<Uri> uriList = new ArrayList<>();

                Collections.addAll(uriList, sharedUri);
                pendingIntent = MediaStore.createDeleteRequest(contentResolver, uriList);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On Android 10, only a RecoverableSecurityException carries a user action to
                // launch; any other SecurityException ends here with nothing launched.
                if (e instanceof RecoverableSecurityException) {
                    pendingIntent = ((RecoverableSecurityException) e).getUserAction().getActionIntent();
                }
            }
            // ask the user to confirm the deletion
            if (pendingIntent != null) {
                IntentSender sender = pendingIntent.getIntentSender();
                deleteRequestLauncher.launch(new IntentSenderRequest.Builder(sender).build());
            }
        }
    }


    /**
     * Registered in a field initializer, because registerForActivityResult must be called before
     * the activity reaches STARTED.
     */
    private final ActivityResultLauncher<IntentSenderRequest> deleteRequestLauncher = registerForActivityResult(new ActivityResultContracts.StartIntentSenderForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult result) {
            // A cancelled or refused confirmation leaves the file and this screen in place.
            if (result.getResultCode() == Activity.RESULT_OK) {
                refresh_lst();
            }
        }
    });

    /**
     * Calls referesh on the instance held in VideosWorkActivity's static field and then finishes,
     * returning to that screen.
     */
    public void refresh_lst() {
        VideosWorkActivity.videosWorkActivity.referesh();
        finish();
    }


    /**
     * Deletes children first, so each directory is already empty when its own delete is tried. The
     * MediaStore delete uses the video collection, and a failed entry falls back to a file delete.
     * An exception abandons the rest of the walk without notice.
     */
    public void deleteRecursive(File fileOrDirectory) {
        try {
            if (fileOrDirectory.isDirectory()) {
                for (File child : fileOrDirectory.listFiles()) {
                    deleteRecursive(child);
                }
            }
            if (!deleteByContentProvider(Uri.fromFile(fileOrDirectory), false)) {
                if (!deleteFile(Uri.fromFile(fileOrDirectory))) {
                    Log.i("isDeleted1", "Error");
                }
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Private overload, separate from Context.deleteFile(String). If the file still exists after
     * the first delete, it retries on the canonical path and returns that result.
     */
    private boolean deleteFile(Uri file) {
        try {
            File fdelete = new File(file.getPath());
            boolean deleted = fdelete.delete();
            try {
                if (fdelete.exists()) {
                    boolean result = deleted;
                    try {
                        File targetFile = fdelete.getCanonicalFile();
                        result = targetFile.delete();
                    } catch (IOException e) {
                    }
                    if (fdelete.exists()) {
                        // Context.deleteFile removes a file with this name from the app's private
                        // files directory; its result is not part of the return value.
                        getApplicationContext().deleteFile(fdelete.getName());
                    }
                    return result;
                } else {
                    return deleted;
                }
            } catch (Exception ignored) {
            }
            return deleted;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Finds the row whose DATA column equals the absolute path, in the image or video collection
     * depending on isImage, and deletes it by id.
     */
    public boolean deleteByContentProvider(Uri dir, boolean isImage) {
        if (dir.getPath() == null)
            return false;

        File file = new File(dir.getPath());

        Uri contentUri;
        if (isImage)
            contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        else
            contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        String[] projection = new String[]{BaseColumns._ID};
        String selection = MediaStore.MediaColumns.DATA + " = ?";
        String[] selectionArgs = new String[]{file.getAbsolutePath()};

        ContentResolver contentResolver = getContentResolver();
        Cursor c = contentResolver.query(contentUri, projection, selection, selectionArgs, null);
        if (c != null && c.moveToFirst()) {
            long id = c.getLong(c.getColumnIndexOrThrow(BaseColumns._ID));
            Uri deleteUri = ContentUris.withAppendedId(contentUri, id);
            c.close();
            // Returns true once a matching row was found, whatever count the delete reports.
            contentResolver.delete(deleteUri, null, null);
            return true;
        } else {

            if (c != null) {
                c.close();
            }

            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rescans on every resume, so coming back from the share chooser reloads the list and
        // resets the player to the first video.
        new getVideosAsync().execute();
        AdMobConsent();
    }

    private void AdMobConsent() {
        // Reads two stored flags, each false when absent. The banner loads only if "01q" is false,
        // the device is online and "00i" is true; in every other case the ad area is hidden.
        if (FastSave.getInstance().getBoolean("01q", false) == false)
        {
            if (SynoRel_Class.isOnline(this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
                HideViews();
            }

    }

    private void AdsProcess() {
        if (FastSave.getInstance().getBoolean("00i", false)) {
            // true
            LoadAdMobBannerAd();
        } else {
            // false
            HideViews();
        }
    }

    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.GONE);
    }

    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Clears the container first so repeated resumes do not add a second banner.
        rel_ad_layout.removeAllViews();
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(SynoRel_Class.ad_mob_banner_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    private AdSize getAdSize() {
        // Uses the current screen width in dp to size an anchored adaptive banner for the current
        // orientation.
        int adWidth = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Runs the directory scan off the UI thread and shows the loading view until results arrive.
     */
    private class getVideosAsync extends AsyncTask<String, String, ArrayList> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading_rel.setVisibility(View.VISIBLE);
        }

        @Override
        public ArrayList doInBackground(String... strings) {
            // The field is assigned in onPostExecute, on the UI thread that reads it in the item
            // click listener.
            ArrayList<Uri> images = new ArrayList<>();
            File dirs = Environment.getExternalStoragePublicDirectory(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/Videos_" + System.currentTimeMillis());
            String s = dirs.getAbsolutePath();
            // The scan opens every candidate with MediaMetadataRetriever, which is why it runs in
            // the background.
            images = getAllVideosThumbnails(s);
            return images;
        }

        @Override
        public void onPostExecute(ArrayList strings) {
            super.onPostExecute(strings);
            // A result that ends after onDestroy, which releases the views, is dropped.
            if (isDestroyed()) {
                return;
            }
            images = strings;
            loading_rel.setVisibility(View.GONE);
            // A non-empty result fills the strip and loads the first video; an empty result hides
            // the strip and leaves the player as it was.
            if (strings.size() > 0) {
                galleryGridView.setVisibility(View.VISIBLE);
                adapter = new CreatedVideoAdapter(WorkVideoPreviewActivity.this, strings);
                galleryGridView.setAdapter(adapter);
                // For a URI parsed from a plain path, toString returns that same path string.
                videoPath = strings.get(0).toString();
                setvideplayer();
            } else {
                galleryGridView.setVisibility(View.GONE);
            }
        }
    }
}
