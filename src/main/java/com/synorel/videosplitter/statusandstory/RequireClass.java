/*
 * Static permission helper used by MainActivity. The constructor stores an activity in a static
 * field, and every later check, request and dialog runs against that activity, so an instance must
 * be built before any static method is called. The permission set depends on the API level: on API
 * 33 and above it is video media access plus notifications, below it is external storage read and
 * write. Requests use request code 1, and their results arrive in that activity's
 * onRequestPermissionsResult.
 */
package com.synorel.videosplitter.statusandstory;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class RequireClass {

    /**
     * Set by the constructor; the most recent construction replaces any earlier activity.
     */
    public static Activity activity;

    //-------------Storage Permission Declare Start------------
    private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;

    public static String[] storge_permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
    };

    public static String[] storge_permissions_33 = new String[]{
            Manifest.permission.READ_MEDIA_VIDEO,
            Manifest.permission.POST_NOTIFICATIONS,
    };

    /**
     * Returns the shared array itself, which is passed straight to the system request.
     */
    public static String[] permissions() {
        String p[];
        // Must match the API checks in HasPermission and Storage_HasPermission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            p = storge_permissions_33;
        } else {
            p = storge_permissions;
        }
        return p;
    }

    public RequireClass(Activity activity) {
        RequireClass.activity = activity;
    }

    /**
     * Any exception from the request is printed and swallowed, and the caller gets no signal of
     * the failure.
     */
    public static void RequestPermissions() {
        try {
            ActivityCompat.requestPermissions(activity, permissions(), REQUEST_CODE_STORAGE_PERMISSION);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True only when both permissions of the current set are granted; on API 33 and above that
     * includes POST_NOTIFICATIONS.
     */
    public static boolean HasPermission() {
        boolean hs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hs = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            hs = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return hs;
    }

    /**
     * On API 33 and above this checks only READ_MEDIA_VIDEO, so it can be true while HasPermission
     * is false. Below 33 it tests the same two storage permissions as HasPermission.
     */
    public static boolean Storage_HasPermission() {
        boolean hs;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            hs = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED;
        } else {
            hs = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return hs;
    }

    /**
     * True if the system would show a rationale for either permission of the current set. False
     * for both is the case where MainActivity shows the settings dialog instead.
     */
    public static boolean checkRequestPermissionRationale() {
        boolean r;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            r = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.POST_NOTIFICATIONS)
                    || ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_MEDIA_VIDEO);

        } else {
            r = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_EXTERNAL_STORAGE) ||
                    ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return r;
    }

    /**
     * The Yes button opens this app's system details page, launched with NEW_TASK, where
     * permissions can be granted by hand. If no settings activity is found, the exception is
     * printed and the dialog still closes; No only dismisses.
     */
    public static void openSettingDialog() {
        final Dialog conform_dialog = new Dialog(activity, R.style.TransparentBackground);
        conform_dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        conform_dialog.setContentView(R.layout.dialog_denie_per);

        Button dialog_btn_yes = conform_dialog.findViewById(R.id.dialog_conform_btn_yes);
        Button dialog_btn_no = conform_dialog.findViewById(R.id.dialog_conform_btn_no);

        dialog_btn_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent i = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    activity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();

                }
                conform_dialog.dismiss();
            }
        });

        dialog_btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                conform_dialog.dismiss();
            }
        });

        conform_dialog.show();
    }

}
