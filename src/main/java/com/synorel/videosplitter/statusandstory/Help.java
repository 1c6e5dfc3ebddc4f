/*
 * Static helpers shared across screens: logging and toasts, starting activities, scaling layout
 * sizes to the screen, formatting durations, building the app's output folder path and copying
 * files or folder trees. The static width and height hold screen size and must be set before the
 * scaling helpers return anything other than zero.
 */
package com.synorel.videosplitter.statusandstory;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Help {

    public static String mVideoPath = null;
    public static String mTempPath = null;


    public static void showLog(String value) {
        Log.e("999999", value);
    }

    /**
     * Both stay zero until assigned; while width is zero, returnwidth returns 0 for any size.
     */
    public static int width = 0;
    public static int height = 0;

    // scales a size designed for a 1080px-wide screen
    public static int returnwidth(int size) {
        // Integer math truncates: for a width of 720 and a size of 100, the result is 72000 / 1080
        // = 66.
        return ((width * size) / 1080);
    }

    public static int returnheight(int size) {
        // Heights strictly between 1280 and 1920 scale against 1280, and all other heights against
        // 1920. For example, height 1600 with size 100 gives 125, while height 1920 gives 100.
        return ((height > 1280 && height < 1920) ? (height * size) / 1280 : (height * size) / 1920);
    }

    public static void Toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void setFullScreen(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void next(Context context, Class<?> class_name) {
        context.startActivity(new Intent(context, class_name));
    }

    public static void nextwithnew(Context context, Class<?> class_name) {
        Intent i = new Intent(context, class_name);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
    }

    public static String getString(Context context, int value) {
        return context.getResources().getString(value);
    }

    /**
     * Hours appear only when nonzero, minutes are not padded and seconds always take two digits.
     * For example, 3725000 ms gives 1 h, 2 min and 5 s, so "1:2:05", and 59000 ms gives "0:59".
     */
    public static String getDuration(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) ((milliseconds % (1000 * 60 * 60)) / (1000 * 60));
        int seconds = (int) ((milliseconds % (1000 * 60)) / 1000);

        return (hours > 0 ? hours + ":" : "") + minutes + ":" + (seconds < 10 ? "0" + seconds : "" + seconds);
    }

    /**
     * Width always scales with screen width. When type is true, height scales with screen height;
     * otherwise it scales with screen width, which keeps the aspect ratio.
     */
    public static void setSize(View view, int width, int height, boolean type) {
        view.getLayoutParams().width = returnwidth(width);
        if (type) {
            view.getLayoutParams().height = returnheight(height);
        } else {
            view.getLayoutParams().height = returnwidth(height);
        }
    }

    public static void gone(View view) {
        view.setVisibility(View.GONE);
    }

    public static void visible(View view) {
        view.setVisibility(View.VISIBLE);
    }

    public static void invisible(View view) {
        view.setVisibility(View.INVISIBLE);
    }

    /**
     * The view's layout params must be RelativeLayout.LayoutParams, or the cast throws
     * ClassCastException.
     */
    public static void setCenter(View view) {
        ((RelativeLayout.LayoutParams) view.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);

    }

    public static String getFolderPath(Context context) {
        // From API 30 the folder is placed under the public Movies directory, and below that under
        // the storage root; the returned path ends with "/".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES) + "/" + context.getResources().getString(R.string.folder1) + "/";
        } else {
            return Environment.getExternalStorageDirectory() + "/" + context.getResources().getString(R.string.folder1) + "/";
        }
    }

    /**
     * Copies recursively: a directory is created with mkdir and each entry is copied into it. A
     * file is streamed in 1024-byte chunks until read returns -1, and try-with-resources closes
     * both streams even when an IOException is thrown.
     */
    public static void copyFile(File src, File dst) throws IOException {
        if (src.isDirectory()) {
            if (!dst.exists())
                dst.mkdir();
            String files[] = src.list();
            for (int i = 0; i < src.listFiles().length; i++) {
                File srcFile = new File(src, files[i]);
                File destFile = new File(dst, files[i]);
                copyFile(srcFile, destFile);
            }

        } else {
            try (InputStream in = new FileInputStream(src);
                 OutputStream out = new FileOutputStream(dst)) {
                byte[] buf = new byte[1024];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            }
        }
    }

}
