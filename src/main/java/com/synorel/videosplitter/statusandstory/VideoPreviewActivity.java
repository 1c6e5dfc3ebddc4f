/*
 * Shows the video files found in a directory passed in the launching intent, plays the selected
 * one with a seek bar and time labels, and lets it be shared. Each onResume starts getVideosAsync,
 * which scans that directory off the UI thread and, in onPostExecute, fills the horizontal list
 * and loads the first video through setvideplayer. Picking a list item changes videoPath and calls
 * setvideplayer again, which rewires the VideoView listeners and rebuilds the polling runnable.
 * While playing, seekrunnable updates the seek bar and elapsed-time label every 500 ms on the
 * shared handler. Banner and interstitial ads are loaded on resume unless the FastSave flags say
 * otherwise. Back presses may show a loaded interstitial before the activity finishes.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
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

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.synorel.videosplitter.statusandstory.adapter.CreatedVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class VideoPreviewActivity extends AppCompatActivity implements SeekBar.OnSeekBarChangeListener {
    Activity mContext;
    LinearLayout loading_rel;
    Animation objAnimation;
    ImageView play_btn_img;
    FrameLayout layout_video;
    VideoView videoview;
    /**
     * Compared with BACK and NEXT_ACT by NextScreen and next_act to decide what happens after an
     * interstitial closes; onBackPressed sets it to BACK.
     */
    String action_name = "001y1";
    String BACK = "0iue11";
    String NEXT_ACT = "001w11";
    /**
     * Directory to scan, read from the "path" intent extra in onCreate; getAllVideosThumbnails
     * lists this field.
     */
    String path = null;
    TextView name_txt;
    LinearLayout img_share;
    LinearLayout linearLayout1;
    ArrayList<Uri> images;
    CreatedVideoAdapter adapter;
    HorizontalListView galleryGridView;
    SeekBar seekVideo;
    TextView start_duration, end_duration;
    AdRequest banner_adRequest, interstitial_adRequest;
    RelativeLayout rel_ad_layout;
    Handler handler = new Handler();
    InterstitialAd ad_mob_interstitial;
    /**
     * Extension of the current video, set in setvideplayer and used by share to look up the MIME
     * type.
     */
    private String outputformat;
    Runnable seekrunnable;
    /**
     * Video length in milliseconds, set in onPrepared; it is the seek bar maximum and the end
     * value the runnable compares against.
     */
    int duration;
    /**
     * Mirrors the play button icon: true after a tap starts playback, reset to false on completion
     * and on every setvideplayer call.
     */
    boolean isPlay = false;
    /**
     * Path of the video being shown; set from the first scan result or from a tapped list item.
     */
    String videoPath = "";

    /**
     * Builds a new seekrunnable without posting it; the play button posts it, and each run reposts
     * itself until playback stops, so only one poll chain should be pending on the handler at a
     * time.
     */
    public void act_referesh() {
        seekrunnable = new Runnable() {
            @Override
            public void run() {
                if (videoview.isPlaying()) {

                    int currentPos = videoview.getCurrentPosition();
                    seekVideo.setProgress(currentPos);
                    try {
                        start_duration.setText(formatTimeUnit(currentPos));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                    // At the exact end position the bar and label are reset to zero and polling
                    // stops instead of being rescheduled.
                    if (currentPos == duration) {

                        seekVideo.setProgress(0);
                        start_duration.setText("00:00");
                        handler.removeCallbacks(seekrunnable);
                    } else {
                        handler.postDelayed(seekrunnable, 500);
                    }
                } else {

                    // Once the view is no longer playing, the bar is pinned to the full duration
                    // and the label shows it, e.g. 95000 ms shows 01:35.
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

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        objAnimation = AnimationUtils.loadAnimation(this,
                R.anim.viewpush);

        FastSave.init(getApplicationContext());

        mContext = this;

        Help.setFullScreen(this);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        findViewById(R.id.Back_btn)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.startAnimation(objAnimation);
                        onBackPressed();
                    }
                });

        linearLayout1 = findViewById(R.id.linearLayout1);
        img_share = findViewById(R.id.img_share);

        loading_rel = findViewById(R.id.loading_rel);
        // Only stored here; the scan that uses it starts from onResume, so it is set before the
        // first scan.
        path = getIntent().getStringExtra("path");
        galleryGridView = findViewById(R.id.gallery_grid);
        galleryGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Items are Uris made by Uri.parse on a plain path, so getPath returns that path
                // again.
                videoPath = images.get(position).getPath();
                setvideplayer();
            }
        });
    }

    /**
     * Shown by onPostExecute when the scan finds no playable video; the OK button only dismisses
     * it.
     */
    public void alert_dialog() {

        final Dialog dialog = new Dialog(mContext, R.style.TransparentBackground);
        dialog.setContentView(R.layout.alert_dialog);
        dialog.show();
        Button ok_rel = dialog.findViewById(R.id.ok_rel);
        ok_rel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    /**
     * Can run many times: after the first scan and after each list tap. The tail always resets to
     * a paused state at position 0 and swaps in a fresh runnable.
     */
    public void setvideplayer() {
        img_share.setOnClickListener(new View.OnClickListener() {


                                         @Override
                                         public void onClick(View v) {
                                             v.startAnimation(objAnimation);
                                             share();
                                         }
                                     }
        );

        if (videoPath != null) {


            videoview = findViewById(R.id.video_view);
            seekVideo = findViewById(R.id.sbVideo);
            seekVideo.setOnSeekBarChangeListener(this);
            start_duration = findViewById(R.id.start_duration);
            end_duration = findViewById(R.id.end_duration);

            // Takes the text after the last dot, e.g. "/x/clip.mp4" gives "mp4"; with no dot,
            // lastIndexOf returns -1 and the whole path is kept.
            outputformat = videoPath.substring(videoPath.lastIndexOf(".") + 1);
            File file = new File(videoPath);

            videoview.setVideoPath(videoPath);
            // Positions playback at 100 ms before preparation; onPrepared repeats the seek once
            // the player is ready.
            videoview.seekTo(100);


            // Asks the media scanner to index the file so it shows up for other apps.
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
            videoview.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Returning true marks the error as handled, so VideoView shows no default
                    // error dialog.
                    return true;
                }
            });


            videoview.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    videoview.seekTo(100);

                    // Duration is only known after preparation, so the bar maximum and end label
                    // are set here rather than right after setVideoPath.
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
                public void onCompletion(MediaPlayer mp) {

                    // Returns the player to its idle state so the next tap plays from the start,
                    // since the play handler seeks to the bar's progress.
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
            File file2 = new File(videoPath);
            if (file2.exists()) {
                String name = file2.getName();
                // The limit of 2 splits only at the first underscore, e.g. "Clip_1700.mp4"
                // displays "Clip"; a name with no underscore displays whole, extension included.
                String[] tokens = name.split("_", 2);
                name_txt.setText(tokens[0]);
            }
            play_btn_img.setOnClickListener(
                    new View.OnClickListener() {
                        public void onClick(View v) {

                            if (isPlay) {


                                videoview.pause();
                                handler.removeCallbacks(seekrunnable);
                                play_btn_img.setBackgroundResource(R.drawable.ic_play);
                            } else {
                                // Starts from the seek bar position, so a drag made while paused
                                // picks the start point.
                                videoview.seekTo(seekVideo.getProgress());
                                videoview.start();
                                handler.postDelayed(seekrunnable, 500);
                                videoview.setVisibility(View.VISIBLE);
                                play_btn_img.setBackgroundResource(R.drawable.ic_pause);
                            }
                            isPlay = !isPlay;
                        }
                    }
            );

        }
        isPlay = false;
        play_btn_img.setBackgroundResource(R.drawable.ic_play);
        play_btn_img.bringToFront();
        videoview.seekTo(0);
        seekVideo.setProgress(0);
        start_duration.setText("00:00");
        // Removes the runnable built by the previous call, if any, before act_referesh replaces
        // it, so an old poll chain cannot keep running.
        handler.removeCallbacks(seekrunnable);
        act_referesh();

    }

    /**
     * Lists the files in the path field's directory, not the argument, and keeps those whose path
     * ends in mp4, m4v or mov, case-sensitively, and that contain a video track. A missing
     * directory, an unreadable one or no matches all give an empty list.
     */
    public ArrayList<Uri> getAllVideosThumbnails(String path) {
        ArrayList<Uri> uriArrayList = new ArrayList<>();


        File directory = new File(this.path);

        // check for directory
        if (directory.isDirectory()) {

            // getting list of file paths
            File[] listFiles = directory.listFiles();
            int size = listFiles == null ? 0 : listFiles.length;

            // Check for count
            if (size > 0) {
                for (File file : listFiles) {
                    String vimage = file.getPath();

                    if (
                            vimage.endsWith("mp4")
                                    || vimage.endsWith("m4v")
                                    || vimage.endsWith("mov")
                    ) {

                        if (checkforValidFiles(vimage)) {

                            uriArrayList.add(Uri.parse(vimage));
                        }
                    }
                }
            }
        }
        return uriArrayList;
    }


    /**
     * Returns true only when the retriever reports a video track; any Error or Exception from
     * opening or reading the file counts as not valid. The retriever is released in a separate try
     * so a failure there does not change the result.
     */
    private boolean checkforValidFiles(String data) {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        boolean flag = false;
        try {
            mediaMetadataRetriever.setDataSource(data);
            // check whether the file contains a video track
            String hasVideo = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_VIDEO);
            if (hasVideo != null && hasVideo.equals("yes")) {
                flag = true;
            }
        } catch (Error | Exception e) {
        }
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ignored) {
        }
        return flag;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // release adapter
        if (adapter != null) {
            adapter = null;
        }

        // release images
        if (images != null) {
            images = null;
        }
        // release gridview
        if (galleryGridView != null) {
            galleryGridView = null;
        }
        // gc
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Formats milliseconds as minutes and leftover seconds, e.g. 125000 ms gives 2 minutes and 125
     * - 120 = 5 seconds, "02:05". Minutes do not wrap at an hour, so 3600000 ms gives "60:00".
     */
    public static String formatTimeUnit(long timestamp) throws ParseException {

        return String.format("%02d:%02d",
                TimeUnit.MILLISECONDS.toMinutes(timestamp),
                TimeUnit.MILLISECONDS.toSeconds(timestamp) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timestamp)));
    }

    /**
     * Left empty, so while dragging the labels do not follow the thumb; they update on release or
     * on the next poll.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {


    }

    /**
     * Seeks only when the drag ends, then shows the new position, e.g. releasing at 61000 ms shows
     * 01:01.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        int currentPosition = seekBar.getProgress();
        videoview.seekTo(currentPosition);
        try {
            start_duration.setText(formatTimeUnit(currentPosition));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }


    /**
     * Pauses playback and stops polling before opening the chooser. The file is exposed through
     * the package's FileProvider authority, and getUriForFile throws if that authority is not
     * configured or the file lies outside its paths.
     */
    private void share() {

        if (videoview != null) {

            if (videoview.isPlaying()) {

                videoview.pause();
                handler.removeCallbacks(seekrunnable);

            }
        }
        File file = new File(videoPath);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("vnd.android.cursor.dir/email");
        Uri uri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(outputformat);
        // setDataAndType replaces the type set above with the one looked up from outputformat,
        // which is null for an extension MimeTypeMap does not know.
        intent.setDataAndType(uri, type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
        startActivity(Intent.createChooser(intent, "Share File"));

    }


    /**
     * The list it returns comes from getAllVideosThumbnails.
     */
    private class getVideosAsync extends AsyncTask<String, String, ArrayList> {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading_rel.setVisibility(View.VISIBLE);
        }

        /**
         * Runs off the UI thread because every candidate file is opened by MediaMetadataRetriever.
         */
        @Override
        public ArrayList doInBackground(String... strings) {
            // The field is assigned in onPostExecute, on the UI thread that reads it in the item
            // click listener.
            ArrayList<Uri> images = new ArrayList<>();
            File main_folder = Environment.getExternalStoragePublicDirectory(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2) + "/" +
                    "Trim_Video_" + System.currentTimeMillis());
            String path = main_folder.getAbsolutePath();
            images = getAllVideosThumbnails(path);
            return images;
        }

        @Override
        public void onPostExecute(ArrayList images) {
            super.onPostExecute(images);
            // A result that ends after onDestroy, which releases the views, is dropped.
            if (isDestroyed()) {
                return;
            }
            VideoPreviewActivity.this.images = images;
            loading_rel.setVisibility(View.GONE);
            // The first result becomes the playing video; an empty list hides the share and
            // linearLayout1 views and shows the alert instead.
            if (images != null && images.size() > 0) {
                galleryGridView.setVisibility(View.VISIBLE);
                adapter = new CreatedVideoAdapter(VideoPreviewActivity.this, images);
                galleryGridView.setAdapter(adapter);

                if (images.get(0) != null) {
                    videoPath = images.get(0).toString();
                    setvideplayer();
                } else {
                    Log.e("Error", "First item in imagesList is null");
                }

            } else {
                alert_dialog();

                img_share.setVisibility(View.GONE);
                linearLayout1.setVisibility(View.GONE);

            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new scan starts on every resume, so files added while the activity was in the
        // background appear on return.
        new getVideosAsync().execute();
        AdMobConsent();

    }

    //region LOAD ADS
    private void AdMobConsent() {
        // Ads load only when the FastSave flag under "01q" is false and the device is online;
        // otherwise the ad container is hidden.
        boolean Purchased = FastSave.getInstance().getBoolean("01q", false);

        if (!Purchased) {

            if (SynoRel_Class.isOnline(VideoPreviewActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {

            HideViews();
        }
    }

    private void AdsProcess() {
        boolean SHOW_ADS = true;
        try {
            // Defaults to showing ads when the "00i" flag is missing or reading it throws.
            SHOW_ADS = FastSave.getInstance().getBoolean("00i", true);
        } catch (Exception ignored) {
        }

        if (SHOW_ADS) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else {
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
        // Clearing the container first keeps repeated onResume calls from stacking several
        // banners.
        rel_ad_layout.removeAllViews();
        AdView mAdView = new AdView(VideoPreviewActivity.this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(SynoRel_Class.ad_mob_banner_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);

    }

    private AdSize getAdSize() {
        // The adaptive banner size is computed from the current screen width in dp for the current
        // orientation.
        int width = getResources().getConfiguration().screenWidthDp;
        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, width);
    }

    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, SynoRel_Class.ad_mob_interstitial_id, interstitial_adRequest
                    , new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            // The ad_mob_interstitial reference will be null until
                            // an ad is loaded.
                            ad_mob_interstitial = interstitialAd;


                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            // Clearing the reference makes ShowInterstitialAd skip straight to
                            // NextScreen.
                            ad_mob_interstitial = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();

        }
    }


    @Override
    public void onBackPressed() {
        action_name = BACK;
        boolean Purchased = false;
        try {
            Purchased = FastSave.getInstance().getBoolean("01q", false);
        } catch (Exception ignored) {
        }

        if (!Purchased) {

            ShowInterstitialAd();

        } else {


            BackScreen();

        }
    }


    /**
     * Shows the interstitial if one has loaded; otherwise continues at once with NextScreen.
     */
    private void ShowInterstitialAd() {

        if (ad_mob_interstitial != null) {
            DisplayInterstitialAd();
        } else {
            NextScreen();
        }

    }

    private void DisplayInterstitialAd() {


        if (ad_mob_interstitial != null) {
            ad_mob_interstitial.setFullScreenContentCallback(
                    new FullScreenContentCallback() {

                        @Override
                        public void onAdDismissedFullScreenContent() {
                            // Called when fullscreen content is dismissed.
                            NextScreen();

                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            ad_mob_interstitial = null;
                            NextScreen();
                        }

                        @Override
                        public void onAdShowedFullScreenContent() {
                            // Called when fullscreen content is shown.
                            ad_mob_interstitial = null;


                        }
                    });
        }
        ad_mob_interstitial.show(VideoPreviewActivity.this);
    }


    /**
     * Continuation after an interstitial or when none is ready: with action_name equal to BACK the
     * activity finishes, otherwise next_act decides.
     */
    private void NextScreen() {


        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else {
            next_act();
        }


    }

//endregion


    public void loadonbuttonclick() {
        // Reading the flag is wrapped so a FastSave failure falls back to the ad path.
        boolean Purchased = false;
        try {
            Purchased = FastSave.getInstance().getBoolean("01q", false);
        } catch (Exception ignored) {
        }

        if (!Purchased) {

            ShowInterstitialAd();

        } else {


            next_act();

        }

    }

    public void next_act() {

        // When action_name equals NEXT_ACT nothing happens; any other value finishes the activity.
        if (action_name.equalsIgnoreCase(NEXT_ACT)) {

        } else {
            BackScreen();

        }


    }


    private void BackScreen() {
        finish();

    }

}
