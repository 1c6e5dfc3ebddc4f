/*
 * Scans a folder on external storage for subfolders that hold at least one entry and shows them in
 * a grid; tapping one opens WorkVideoPreviewActivity with that folder's absolute path. The scan
 * runs in an AsyncTask started by referesh(), which fills the static workFolders and
 * mFolderAdapter off the main thread and then either attaches the adapter or shows the empty-list
 * text. init() must run before referesh(), because the task's main-thread steps use the static
 * views it looks up. On each resume, stored flags and a network check decide whether ads load, and
 * back presses can pass through a loaded interstitial before the activity finishes.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appizona.yehiahd.fastsave.FastSave;
import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.synorel.videosplitter.statusandstory.adapter.WorkVideoAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosWorkActivity extends AppCompatActivity {
    /**
     * Each scan replaces this list wholesale from the background thread rather than editing it in
     * place.
     */
    public static List<File> workFolders;

    Activity mContext;
    public static FrameLayout frameLayout;

    public static GridView folderGridView;
    public static RecyclerView galleryGridView;
    String selectedPath;
    public static LinearLayout loading_rel;
    public static WorkVideoAdapter mFolderAdapter;

    public static ArrayList<Uri> mSelectedImages;

    public ImageView Back_btn;
    /**
     * Latest created instance, which the scan task uses to build the adapter and to find the
     * empty-list text view.
     */
    public static VideosWorkActivity videosWorkActivity;
    Animation objAnimation;

    InterstitialAd ad_mob_interstitial;
    AdRequest banner_adRequest, interstitial_adRequest;
    /**
     * action_name starts as neither BACK nor NEXT_ACT; NextScreen and next_act compare it
     * case-insensitively against those two to pick what happens after an ad.
     */
    String action_name = "001y1";
    String BACK = "0iue11";
    String NEXT_ACT = "001w11";

    RelativeLayout rel_ad_layout;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videos_work);
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        FastSave.init(getApplicationContext());
        mContext = this;
        Help.setFullScreen(this);
        videosWorkActivity = this;
        Back_btn = findViewById(R.id.Back_btn);
        Back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.startAnimation(objAnimation);
                onBackPressed();
            }
        });


        // The folder is created here if missing, so the later scan finds an existing directory
        // instead of reporting an empty list for that reason.
        File splitVideosDir = Environment.getExternalStoragePublicDirectory(Help.getFolderPath(mContext) + "/" + Help.getString(mContext, R.string.folder2));

        if (!splitVideosDir.exists()) {
            splitVideosDir.mkdirs();
        }
        // init() comes first because the task's onPreExecute immediately shows loading_rel, which
        // init() looks up.
        init();
        referesh();

        // The listener is attached after the scan starts, but onPostExecute runs on the main
        // thread only after onCreate returns, so the listener is in place before the grid gets its
        // adapter.
        folderGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Read from the grid's own adapter, so a re-scan that replaces workFolders
                // meanwhile cannot shift the positions.
                selectedPath = ((File) parent.getItemAtPosition(position)).getAbsolutePath();

                Intent intent = new Intent(VideosWorkActivity.this, WorkVideoPreviewActivity.class);
                intent.putExtra("pathDir", selectedPath);
                startActivity(intent);
            }
        });
    }

    /**
     * Keeps only direct children whose own listing has at least one entry; a plain file lists as
     * null, so getsubfiles returns empty and the file is dropped. Example: children A/ with two
     * files, empty B/ and c.mp4 give [A]. If parentDir cannot be listed, the loop throws on the
     * null array, the exception is caught, and an empty list is returned, so the result is always
     * a list.
     */
    public static List<File> getListFiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        inFiles.clear();
        try {
            File[] files = parentDir.listFiles();
            for (File file : files) {
                if (getsubfiles(file).size() != 0) {
                    inFiles.add(file);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inFiles;
    }

    /**
     * Returns every direct entry unfiltered; a non-directory or unreadable path yields an empty
     * list because the null array throws inside the try.
     */
    public static List<File> getsubfiles(File parentDir) {
        ArrayList<File> inFiles = new ArrayList<>();
        inFiles.clear();
        try {
            File[] files = parentDir.listFiles();
            for (File file : files) {
                inFiles.add(file);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return inFiles;
    }

    /**
     * Resets mSelectedImages to an empty list on every creation; the gallery grid is set to two
     * columns.
     */
    public void init() {
        loading_rel = findViewById(R.id.loading_rel);
        galleryGridView = findViewById(R.id.gallery_grid);
        folderGridView = findViewById(R.id.folder_grid);
        frameLayout = findViewById(R.id.frame_container);
        mSelectedImages = new ArrayList<>();
        galleryGridView.setHasFixedSize(true);
        galleryGridView.setLayoutManager(new GridLayoutManager(this, 2));
    }

    public void referesh() {
        new getVideosFolderAsync().execute();
    }

    /**
     * Builds the adapter in doInBackground and hands it to onPostExecute on the main thread, which
     * decides between the folder grid and the empty-list text.
     */
    public class getVideosFolderAsync extends AsyncTask<String, String, WorkVideoAdapter> {

        private Activity mContext;

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            loading_rel.setVisibility(View.VISIBLE);
        }

        @Override
        public WorkVideoAdapter doInBackground(String... strings) {
            // Starting from an empty list means a directory that still cannot be read produces an
            // empty adapter and the empty-list text, not a stale list from an earlier scan.
            workFolders = new ArrayList<File>();

            File dirPath = new File(Help.getFolderPath(VideosWorkActivity.this) + "/" + getResources().getString(R.string.folder2));

            if (!dirPath.exists()) {
                dirPath.mkdirs();
            }

            if (dirPath.exists() && dirPath.isDirectory()) {
                List<File> AllVideos = getListFiles(dirPath);
                if (AllVideos != null) {
                    workFolders = AllVideos;

                } else {
                    Log.e("VideoListActivity", "getListFiles returned null");
                }
            } else {
                Log.e("VideoListActivity", "Directory does not exist or is not a directory");
            }

            // The adapter is stored in the static field as well as returned, and onPostExecute
            // attaches the static field, which is the same object unless another scan has replaced
            // it since.
            mFolderAdapter = new WorkVideoAdapter(videosWorkActivity, workFolders);
            return mFolderAdapter;
        }

        @Override
        public void onPostExecute(WorkVideoAdapter folderAdapter) {
            super.onPostExecute(folderAdapter);
            // A result that ends after onDestroy, which releases the grid, is dropped.
            if (isDestroyed()) {
                return;
            }
            loading_rel.setVisibility(View.GONE);
            // With at least one folder, the container is shown and the empty text hidden; with
            // none, the empty text is shown and the folder grid hidden.
            if (folderAdapter.getCount() > 0) {
                frameLayout.setVisibility(View.VISIBLE);
                videosWorkActivity.findViewById(R.id.txt_no_video).setVisibility(View.GONE);
                folderGridView.setAdapter(mFolderAdapter);

            } else {
                videosWorkActivity.findViewById(R.id.txt_no_video).setVisibility(View.VISIBLE);
                folderGridView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Detaches the adapter and clears the static view and adapter references, then clears Glide's
     * caches: the disk cache on a new thread because Glide requires that off the main thread, the
     * memory cache here on the main thread. Any exception, such as a field already null, is
     * swallowed so destruction completes.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            this.folderGridView.setAdapter(null);
            this.mFolderAdapter.notifyDataSetChanged();
            this.galleryGridView = null;
            this.folderGridView = null;
            this.mFolderAdapter = null;
            Thread thread = new Thread(new Runnable() {
                public void run() {
                    Glide.get(VideosWorkActivity.this).clearDiskCache();
                }
            });
            thread.start();
            Glide.get(this).clearMemory();
            System.runFinalization();
            Runtime.getRuntime().gc();
            System.gc();
        } catch (Exception e) {
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the banner is rebuilt each time the activity returns to the
        // foreground.
        AdMobConsent();
    }

    /**
     * Ads load only when the stored flag under key 01q is false and the device is online; in every
     * other case the ad container is hidden.
     */
    private void AdMobConsent() {
        boolean is_consent_given = FastSave.getInstance().getBoolean("01q", false);

        if (!is_consent_given) {
            if (SynoRel_Class.isOnline(VideosWorkActivity.this)) {
                AdsProcess();
            } else HideViews();
        } else HideViews();
    }

    /**
     * The flag under key 00i defaults to true, and a read failure also counts as true, so only an
     * explicit false skips loading.
     */
    private void AdsProcess() {
        boolean is_ads_enabled = true;
        try {
            is_ads_enabled = FastSave.getInstance().getBoolean("00i", true);
        } catch (Exception e) {
            is_ads_enabled = true;
        }
        if (is_ads_enabled) {
            LoadAdMobBannerAd();
            LoadAdMobInterstitialAd();
        } else HideViews();
    }


    private void HideViews() {
        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.GONE);
    }

    /**
     * removeAllViews runs before adding, so repeated resumes replace the banner rather than
     * stacking several.
     */
    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.VISIBLE);
        rel_ad_layout.removeAllViews();
        AdView adView = new AdView(this);
        adView.setAdSize(getAdSize());
        adView.setAdUnitId(SynoRel_Class.ad_mob_banner_id);
        adView.loadAd(banner_adRequest);
        rel_ad_layout.addView(adView);
    }

    /**
     * Uses the current configuration's width in dp, so the anchored adaptive banner fits the
     * present orientation.
     */
    private AdSize getAdSize() {
        int screenWidthDp = getResources().getConfiguration().screenWidthDp;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, screenWidthDp);
    }

    /**
     * Loading is asynchronous; the callbacks set or clear ad_mob_interstitial, which is the only
     * thing ShowInterstitialAd checks later.
     */
    private void LoadAdMobInterstitialAd() {
        try {
            interstitial_adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(this, SynoRel_Class.ad_mob_interstitial_id, interstitial_adRequest, new InterstitialAdLoadCallback() {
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

    @Override
    public void onBackPressed() {
        // action_name is set to BACK first so that, after the ad closes or fails, NextScreen
        // finishes the activity.
        action_name = BACK;
        boolean is_consent_given = false;
        try {
            is_consent_given = FastSave.getInstance().getBoolean("01q", false);
        } catch (Exception e) {
            is_consent_given = false;
        }

        if (!is_consent_given) {
            ShowInterstitialAd();
        } else {
            BackScreen();
        }
    }

    /**
     * With no loaded interstitial, the flow proceeds straight to NextScreen without waiting.
     */
    private void ShowInterstitialAd() {
        if (ad_mob_interstitial != null) DisplayInterstitialAd();
        else NextScreen();
    }

    private void DisplayInterstitialAd() {
        if (ad_mob_interstitial != null) {
            // The callbacks send the flow on to NextScreen after the ad is dismissed or fails to
            // show, and clear the field once it shows, so one loaded ad is shown at most once.
            ad_mob_interstitial.setFullScreenContentCallback(new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    NextScreen();
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    // Called when fullscreen content failed to show.
                    ad_mob_interstitial = null;
                    NextScreen();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    ad_mob_interstitial = null;
                }
            });
        }

        ad_mob_interstitial.show(VideosWorkActivity.this);
    }

    /**
     * BACK finishes the activity; any other value goes through next_act.
     */
    private void NextScreen() {
        if (action_name.equalsIgnoreCase(BACK)) BackScreen();
        else next_act();
    }

    /**
     * Leaves action_name unchanged, so what follows depends on its current value; with the flag
     * set, the ad path is skipped entirely.
     */
    public void loadonbuttonclick() {
        boolean is_consent_given = false;
        try {
            is_consent_given = FastSave.getInstance().getBoolean("01q", false);
        } catch (Exception e) {
            is_consent_given = false;
        }

        if (is_consent_given)
            next_act();
        else
            ShowInterstitialAd();
    }

    /**
     * Finishes for every value except NEXT_ACT, which leaves the activity open. Example: the
     * initial value 001y1 differs from NEXT_ACT, so the activity finishes.
     */
    public void next_act() {
        if (!action_name.equalsIgnoreCase(NEXT_ACT)) {
            BackScreen();
        }
    }

    /**
     * Every exit path in this class ends in this finish() call.
     */
    private void BackScreen() {
        finish();
    }
}
