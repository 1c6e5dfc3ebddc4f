/*
 * Lists each folder that holds videos in the device media store, with a video count for each, and
 * opens the video list for a tapped folder. A background task runs the media store scan, groups
 * the videos by parent directory and posts the new list and maps to the main thread; onPostExecute
 * then builds the adapter. Tapping a folder and pressing back both pass through the same
 * interstitial-ad gate: action_name records which one was asked for, and NextScreen reads it after
 * the ad closes to either start VideoListActivity or finish. Ad loading is skipped when the stored
 * ad-free flag is set or the device is offline.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.synorel.videosplitter.statusandstory.adapter.FolderAdapter;
import com.synorel.videosplitter.statusandstory.adapter.WorkVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderListActivity extends AppCompatActivity implements FolderAdapter.OnFolderClickListener {

    Animation objAnimation;
    RequireClass requireClass;
    private static final int STORAGE_PERMISSION_CODE = 1;
    /**
     * Folder paths in the order they first appear in the cursor, with no duplicates; each one is a
     * key in both maps below.
     */
    private List<String> folderList;
    /**
     * Videos of each folder, keyed by parent directory path; next_act passes one of these lists to
     * the next screen.
     */
    private Map<String, List<VideoItem>> videoMap;
    /**
     * Number of videos per folder, always equal to the size of that folder's list in videoMap.
     */
    private Map<String, Integer> folderVideoCountMap;
    private RecyclerView folderRecyclerView;
    private FolderAdapter folderAdapter;
    LinearLayout loading_rel;
    RelativeLayout txt_no_video;
    public FolderListActivity folderlistactivity;
    Button select_more_img;
    InterstitialAd ad_mob_interstitial;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * action_name is set to BACK or NEXT_ACT before the ad gate, so the code that runs after the
     * ad knows whether to finish or open the folder.
     */
    String action_name = "001y1", BACK = "0iue11",
            NEXT_ACT = "001w11";
    /**
     * Folder picked in onFolderClick, used as the videoMap key when VideoListActivity is started.
     */
    String folderPath_path = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_folder_list);
        // Reference to this instance, set again on every onCreate.
        folderlistactivity = FolderListActivity.this;
        objAnimation = AnimationUtils.loadAnimation(FolderListActivity.this, R.anim.viewpush);
        FastSave.init(getApplicationContext());

        requireClass = new RequireClass(FolderListActivity.this);
        folderRecyclerView = findViewById(R.id.folderRecyclerView);
        folderRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        txt_no_video = findViewById(R.id.txt_no_video);
        loading_rel = findViewById(R.id.loading_rel);


        findViewById(R.id.Back_btn).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                onBackPressed();
            }
        });

        select_more_img = findViewById(R.id.select_more_img);
        select_more_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialogper();
            }
        });


        // First scan; loading_rel stays visible from onPreExecute until onPostExecute.
        new getVideosFolderAsync().execute();



    }


    /**
     * The yes button asks RequireClass to request permissions and then closes the dialog; the no
     * button only closes it.
     */
    private void dialogper() {

        final Dialog dialog = new Dialog(FolderListActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dialog_image_per);
        final Button ok_btn = dialog.findViewById(R.id.dialog_conform_btn_yes);
        final Button close_btn = dialog.findViewById(R.id.dialog_conform_btn_no);

        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requireClass.RequestPermissions();
                dialog.dismiss();
            }
        });

        close_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        dialog.show();
    }


    /**
     * Rebuilds the adapter from the current folderList. That field is assigned by the runnable
     * loadVideosFromDevice posts to the main thread, which is queued before onPostExecute calls
     * this method.
     */
    public void setadpter() {
        folderAdapter = new FolderAdapter(folderList, folderVideoCountMap, this);
        folderRecyclerView.setAdapter(folderAdapter);

        // An empty list shows the no-video message; both branches hide the loading view.
        if (folderList.size() == 0) {
            txt_no_video.setVisibility(View.VISIBLE);
            loading_rel.setVisibility(View.GONE);
        } else {
            txt_no_video.setVisibility(View.GONE);
            loading_rel.setVisibility(View.GONE);
        }
    }


    private void loadVideosFromDevice() {
        // Each load fills new collections and hands them to the screen on the main thread, so a
        // later load (onResume runs one too) replaces the earlier results instead of adding to
        // them, and the main thread never reads them half filled.
        final List<String> folderList = new ArrayList<>();
        final Map<String, List<VideoItem>> videoMap = new HashMap<>();
        final Map<String, Integer> folderVideoCountMap = new HashMap<>();

        // Only the file path, display name and duration are read for each video.
        String[] projection = {
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.DISPLAY_NAME,
                MediaStore.Video.Media.DURATION
        };

        // With no selection and no sort order, the query returns all external videos in the
        // provider's default order.
        Cursor cursor = getContentResolver().query(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection,
                null,
                null,
                null
        );

        // A null cursor leaves all three collections empty, so setadpter then shows the no-video
        // message.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                String videoName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME));
                long videoDuration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));

                File videoFile = new File(videoPath);
                // Videos are grouped by directory, for example "/storage/emulated/0/Movies/a.mp4"
                // falls under "/storage/emulated/0/Movies".
                String folderPath = videoFile.getParent();

                // The first video seen in a folder adds the folder to the list and creates its
                // entries, so the order of folderList follows first appearance.
                if (!videoMap.containsKey(folderPath)) {
                    folderList.add(folderPath);
                    videoMap.put(folderPath, new ArrayList<>());
                    folderVideoCountMap.put(folderPath, 0);
                }

                videoMap.get(folderPath).add(new VideoItem(videoName, videoPath, videoDuration));
                // One increment per video; three videos in the same folder leave a count of 3,
                // matching the size of its list.
                folderVideoCountMap.put(folderPath, folderVideoCountMap.get(folderPath) + 1);
            }
            cursor.close();
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                FolderListActivity.this.folderList = folderList;
                FolderListActivity.this.videoMap = videoMap;
                FolderListActivity.this.folderVideoCountMap = folderVideoCountMap;
            }
        });
    }


    /**
     * The folder and NEXT_ACT are stored before the ad gate, because next_act may only run later,
     * after the ad is dismissed.
     */
    @Override
    public void onFolderClick(String folderPath) {
        folderPath_path = folderPath;
        action_name = NEXT_ACT;

        loadonbuttonclick();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1 is handled, and only the first grant result is checked.
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadVideosFromDevice();
            } else {
                Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * The WorkVideoAdapter result type carries nothing: doInBackground returns null and
     * onPostExecute ignores it. The task only moves the scan off the main thread, between showing
     * and hiding loading_rel.
     */
    public class getVideosFolderAsync extends AsyncTask<String, String, WorkVideoAdapter> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading_rel.setVisibility(View.VISIBLE);
        }

        @Override
        public WorkVideoAdapter doInBackground(String... strings) {
            loadVideosFromDevice();
            return null;
        }

        @Override
        public void onPostExecute(WorkVideoAdapter s) {
            super.onPostExecute(s);
            loading_rel.setVisibility(View.GONE);
            setadpter();

        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Each resume scans again, so the folder list picks up media added while the screen was
        // away, and the ad check runs again.
        new getVideosFolderAsync().execute();
        AdMobConsent();
    }



    private void AdMobConsent() {
        // "01q" holds the ad-free flag
        boolean ad_free = FastSave.getInstance().getBoolean("01q", false);

        if (!ad_free) {
            if (SynoRel_Class.isOnline(FolderListActivity.this)) {
                AdsProcess();
            } else {
                HideViews();
            }
        } else {
            HideViews();
        }
    }

    private void AdsProcess() {

        // If reading the stored flag throws, ads stay on by default.
        boolean show_ads = true;
        try {
            show_ads = FastSave.getInstance().getBoolean("00i", true);
        } catch (Exception ignored) {
        }

        if (show_ads) {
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

        // Old children of the container are removed before the new banner is added, so repeated
        // onResume calls do not stack banners.
        banner_adRequest = new AdRequest.Builder().build();
        final AdView adView = new AdView(FolderListActivity.this);

        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.VISIBLE);
        rel_ad_layout.removeAllViews();

        adView.setAdSize(getAdSize());
        adView.setAdUnitId(SynoRel_Class.ad_mob_banner_id);

        adView.loadAd(banner_adRequest);

        rel_ad_layout.addView(adView);
    }

    private AdSize getAdSize() {
        // Uses the current screen width in dp to get an anchored adaptive banner size for the
        // current orientation.
        int adWidth = getResources().getConfiguration().screenWidthDp;

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    private void LoadAdMobInterstitialAd() {

        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            // Loading is asynchronous. The field is set on success and cleared on failure, and
            // ShowInterstitialAd checks it before showing.
            InterstitialAd.load(FolderListActivity.this, SynoRel_Class.ad_mob_interstitial_id,
                    interstitial_adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                            ad_mob_interstitial = interstitialAd;
                        }

                        @Override
                        public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                            ad_mob_interstitial = null;
                        }
                    });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * super is not called, so the screen closes only through BackScreen, after the ad gate.
     */
    @Override
    public void onBackPressed() {
        action_name = BACK;

        boolean ad_free = false;
        try {
            ad_free = FastSave.getInstance().getBoolean("01q", false);
        } catch (Exception ignored) {
        }

        if (!ad_free) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    private void ShowInterstitialAd() {
        // If no ad is loaded, the pending action runs at once through NextScreen.
        if (ad_mob_interstitial != null) {
            DisplayInterstitialAd();
        } else {
            NextScreen();
        }
    }

    private void DisplayInterstitialAd() {

        if (ad_mob_interstitial != null) {
            // Dismissal continues with the pending action. A failure to show clears the ad and
            // continues, and showing clears the field, so a loaded ad is used only once.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    NextScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    ad_mob_interstitial = null;
                    NextScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });

        }
        ad_mob_interstitial.show(FolderListActivity.this);
    }

    /**
     * Runs the action stored in action_name: BACK finishes, anything else goes through next_act.
     */
    private void NextScreen() {

        if (action_name.equalsIgnoreCase(BACK)) {
            BackScreen();
        } else {
            next_act();
        }
    }


    /**
     * Same ad gate as onBackPressed, but when the ad-free flag is set it goes to next_act instead
     * of finishing.
     */
    public void loadonbuttonclick(){
        boolean ad_free = false;
        try {
            ad_free = FastSave.getInstance().getBoolean("01q", false);
        } catch (Exception ignored) {
        }

        if (!ad_free) {
            ShowInterstitialAd();
        } else {
            next_act();
        }
    }


    public void next_act() {
        if (action_name.equalsIgnoreCase(NEXT_ACT)) {
            Intent intent = new Intent(FolderListActivity.this, VideoListActivity.class);
            intent.putExtra("folderPath", folderPath_path);
            // The folder's list is copied into a new ArrayList because the extra must be an
            // ArrayList, and VideoItem has to be Parcelable.
            intent.putParcelableArrayListExtra("videoList", new ArrayList<>(videoMap.get(folderPath_path)));
            startActivity(intent);
        } else {
            BackScreen();
        }
    }

    private void BackScreen() {
        finish();
    }



}
