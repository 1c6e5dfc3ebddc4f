/*
 * Home screen of the video splitter. On creation it sets up FastSave storage, builds a
 * RequireClass bound to this activity, and attaches click handlers for picking videos, opening
 * finished work, the privacy policy, rate-us and a consent-reset button. The two video buttons
 * record the tapped action in ACT_CLICK, then open the target screen directly or go through
 * RequireClass's permission request. onRequestPermissionsResult reads ACT_CLICK to resume that
 * action. On every resume the banner area is re-evaluated from stored FastSave flags and
 * connectivity, and back press opens an exit dialog instead of finishing directly.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appizona.yehiahd.fastsave.FastSave;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.UserMessagingPlatform;
import com.synorel.videosplitter.statusandstory.GetFile.Noty_Class;
import com.thekhaeng.pushdownanim.PushDownAnim;

public class MainActivity extends AppCompatActivity {
    ConsentInformation mConsentInformation;
    Animation objAnimation;
    RelativeLayout rel_ad_layout;
    AdRequest banner_adRequest;
    /**
     * Constructing this stores the activity in RequireClass's static field, which every static
     * permission check and dialog below reads, so it must exist before any click handler runs.
     */
    RequireClass requireclass;
    ImageView setting_btn;
    LinearLayout rate_us_rel;
    LinearLayout Privacy_Policy;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main);
        // Must run before any FastSave.getInstance() call, including the flag read below and the
        // ones in onResume.
        FastSave.init(getApplicationContext());
        Noty_Class.myAlarmDAY(this);
        Noty_Class.myAlarmNight(this);
        // One shared tap animation, reused by the settings button and by the dialog buttons.
        objAnimation = AnimationUtils.loadAnimation(this, R.anim.viewpush);
        requireclass = new RequireClass(this);

        setting_btn = findViewById(R.id.setting_btn);
        Privacy_Policy = findViewById(R.id.Privacy_Policy);
        rate_us_rel = findViewById(R.id.rate_us_rel);

        // Kept in a field so the reset dialog can clear the stored consent later.
        mConsentInformation = UserMessagingPlatform.getConsentInformation(this);

        //GDPR reset button visisbity set here
        if (FastSave.getInstance().getBoolean("00w", false)) {
            // Visible only when the FastSave boolean under "00w" is true; with no stored value the
            // false default hides it.
            setting_btn.setVisibility(View.VISIBLE);
        } else {
            setting_btn.setVisibility(View.GONE);
        }

        setting_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                // The reset dialog is offered only when SynoRel_Class.isOnline returns true;
                // otherwise a toast is shown and nothing changes.
                if (SynoRel_Class.isOnline(MainActivity.this)) {
                    ConformResetDialog();
                } else {
                    Toast.makeText(MainActivity.this, "Please Turn on your internet connection.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Pushdown Animation for privacy policy
        PushDownAnim.setPushDownAnimTo(Privacy_Policy)
                .setScale(1, 10.0f).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(MainActivity.this, PrivacyPolicyActivity.class);
                        startActivity(intent);
                    }
                });

        //Pushdown Animation for rateus
        PushDownAnim.setPushDownAnimTo(rate_us_rel)
                .setScale(1, 10.0f).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Rate_Us_dialog();
                    }
                });
        // init looks up select_video and process_video_lay, which onResume dereferences right
        // after onCreate, so this call has to stay in onCreate.
        init();

    }


    private LinearLayout video_work;


    private void init() {

        select_video = findViewById(R.id.select_video);
        video_work = findViewById(R.id.video_work);
        process_video_lay = findViewById(R.id.process_layout);

        PushDownAnim.setPushDownAnimTo(select_video)
                .setScale(1, 10.0f).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remembered so the permission result callback can resume this same action
                        // once access is granted.
                        ACT_CLICK = SELECT_VIDEO;

                        // Two-level gate: without storage or video access the explanation dialog
                        // comes first; with it but without the full set, the system request is
                        // made directly. For example, on API 33 with video access granted but
                        // notifications denied, Storage_HasPermission is true and HasPermission
                        // false, so RequestPermissions runs.
                        if (RequireClass.Storage_HasPermission()) {

                            if (RequireClass.HasPermission()) {
                                Sel_video();
                            } else {
                                requireclass.RequestPermissions();
                            }

                        } else {
                            opendialogpermission();
                        }

                    }
                });

        PushDownAnim.setPushDownAnimTo(video_work)
                .setScale(1, 10.0f).setDurationPush(50)
                .setDurationRelease(125).setInterpolatorPush(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setInterpolatorRelease(PushDownAnim.DEFAULT_INTERPOLATOR)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same gate as select_video, but ACT_CLICK records VIDEO_WORK so the
                        // result callback opens VideosWorkActivity.
                        ACT_CLICK = VIDEO_WORK;

                        if (RequireClass.Storage_HasPermission()) {

                            if (RequireClass.HasPermission()) {
                                Videos_work_act();
                            } else {
                                requireclass.RequestPermissions();
                            }

                        } else {
                            opendialogpermission();
                        }
                    }
                });
    }

    public void Sel_video() {
        startActivity(new Intent(this, FolderListActivity.class));
    }

    public void Videos_work_act() {
        startActivity(new Intent(this, VideosWorkActivity.class));

    }

    /**
     * Dispatches on ACT_CLICK; a value other than the two action codes does nothing.
     */
    public void EnablePermissionProcess() {
        if (ACT_CLICK == SELECT_VIDEO) {
            Sel_video();
        } else if (ACT_CLICK == VIDEO_WORK) {
            Videos_work_act();
        }
    }

    //----------------------------Condition Of Permission-----------------
    int ACT_CLICK = 1001;
    /**
     * Action codes compared against ACT_CLICK, whose initial value equals SELECT_VIDEO.
     */
    final int SELECT_VIDEO = 1001;
    final int VIDEO_WORK = 1002;
    public LinearLayout select_video;
    public RelativeLayout process_video_lay;

    //----------------------------Open Dialog For Permission-----------------
    private void opendialogpermission() {
        // The dialog's one button triggers the system request and closes the dialog, so the answer
        // arrives in onRequestPermissionsResult below.
        final Dialog dialog = new Dialog(MainActivity.this, R.style.TransparentBackground);
        dialog.setContentView(R.layout.dialog_main_per);

        Button dialog_btn_yes = dialog.findViewById(R.id.dialog_conform_btn_yes);
        dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                requireclass.RequestPermissions();

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Rechecks the full permission set rather than reading grantResults, and both API branches
        // resume the action stored in ACT_CLICK. When access is still missing and
        // shouldShowRequestPermissionRationale is false for both permissions of the set, the
        // settings dialog is shown. If a rationale is still wanted, nothing happens and the user
        // can tap again.
        if (RequireClass.HasPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                EnablePermissionProcess();
            } else {
                if (ACT_CLICK == SELECT_VIDEO) {
                    Sel_video();
                } else if (ACT_CLICK == VIDEO_WORK) {
                    Videos_work_act();
                }
            }

        } else {
            if (!RequireClass.checkRequestPermissionRationale()) {
                RequireClass.openSettingDialog();
            }
        }
    }

    /**
     * The Reset button clears stored UMP consent through ConsentInformation.reset and shows a
     * toast; Cancel only dismisses the dialog.
     */
    public void ConformResetDialog() {

        final Dialog exit_dialog = new Dialog(this, R.style.TransparentBackground);
        exit_dialog.setContentView(R.layout.gdpr_dialog);

        RelativeLayout reset_btn = exit_dialog.findViewById(R.id.reset_btn);
        RelativeLayout cancel_btn = exit_dialog.findViewById(R.id.cancel_btn);

        cancel_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);

                exit_dialog.dismiss();
            }
        });

        reset_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.startAnimation(objAnimation);
                if (mConsentInformation != null) {
                    mConsentInformation.reset();
                    Toast.makeText(MainActivity.this, "GDPR Consent reset successfully!", Toast.LENGTH_SHORT).show();
                }
                exit_dialog.dismiss();
            }
        });


        exit_dialog.show();
    }

    /**
     * Shown from onBackPressed, so the activity finishes only through this dialog's Exit button;
     * Rate Us opens the store listing and Cancel keeps the screen.
     */
    public void Exitdialog() {

        final Dialog exit_dialog = new Dialog(this, R.style.TransparentBackground);
        exit_dialog.setContentView(R.layout.exit_dialog);

        RelativeLayout exit = exit_dialog.findViewById(R.id.exit);
        RelativeLayout rateus = exit_dialog.findViewById(R.id.rateus);
        RelativeLayout cnl = exit_dialog.findViewById(R.id.cancel);

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
                finish();
            }
        });

        cnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tries the market: scheme first; if no app handles it, the
                // ActivityNotFoundException branch opens the web listing built from the same
                // package name.
                Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // NO_HISTORY keeps the store screen out of the back stack, and NEW_DOCUMENT with
                // MULTIPLE_TASK opens it as a separate task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }

    /**
     * Same store-launch logic as the Rate Us button in Exitdialog, with no Exit option.
     */
    public void Rate_Us_dialog() {

        final Dialog exit_dialog = new Dialog(this, R.style.TransparentBackground);
        exit_dialog.setContentView(R.layout.rate_us_dialog);

        RelativeLayout rateus = exit_dialog.findViewById(R.id.rateus);
        RelativeLayout cnl = exit_dialog.findViewById(R.id.cancel);

        cnl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                exit_dialog.dismiss();
            }
        });

        rateus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Uri uri = Uri.parse("market://details?id=" + MainActivity.this.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName())));
                }
                exit_dialog.dismiss();
            }
        });

        exit_dialog.show();
    }

    @Override
    public void onBackPressed() {
        Exitdialog();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Reset on every return, so the selection button is shown and the processing layout
        // hidden.
        select_video.setVisibility(View.VISIBLE);
        process_video_lay.setVisibility(View.GONE);

        //load the banner ad if allowed, otherwise hide the ad area
        AdMobConsent();

    }

    /**
     * If the "01q" flag is true, the ad area is hidden. Otherwise a banner loads only when the
     * device is online and AdsProcess finds the "00i" flag true; every other case hides the area.
     * For example, offline with "01q" false hides the banner.
     */
    private void AdMobConsent() {
        if (!FastSave.getInstance().getBoolean("01q", false)) {
            if (SynoRel_Class.isOnline(MainActivity.this)) {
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
            LoadAdMobBannerAd();
        } else {
            HideViews();
        }
    }

    private void HideViews() {
        // Looked up here as well because this can run before LoadAdMobBannerAd has ever assigned
        // the field.
        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.GONE);
    }


    private void LoadAdMobBannerAd() {
        banner_adRequest = new AdRequest.Builder().build();
        rel_ad_layout = findViewById(R.id.ad_view);
        rel_ad_layout.setVisibility(View.VISIBLE);
        // Drops the previous AdView so repeated onResume calls replace the banner rather than
        // stacking banners.
        rel_ad_layout.removeAllViews();
        AdView mAdView = new AdView(this);
        mAdView.setAdSize(getAdSize());
        mAdView.setAdUnitId(SynoRel_Class.ad_mob_banner_id);
        mAdView.loadAd(banner_adRequest);
        rel_ad_layout.addView(mAdView);
    }

    /**
     * Anchored adaptive banner sized to the current screen width in dp, so each load matches the
     * orientation at that moment.
     */
    private AdSize getAdSize() {
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this,
                getResources().getConfiguration().screenWidthDp);
    }
}
