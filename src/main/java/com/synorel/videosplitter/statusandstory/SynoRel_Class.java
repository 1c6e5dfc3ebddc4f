/*
 * Holds the ad unit ids that other screens read, plus a network check.
 */
package com.synorel.videosplitter.statusandstory;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Only static members; it is used without making an instance.
 */
public class SynoRel_Class {

    // Ad unit ids handed to the ad service (its published test units).
    public static String ad_mob_banner_id = "ca-app-pub-3940256099942544/6300978111";
    public static String ad_mob_interstitial_id = "ca-app-pub-3940256099942544/1033173712";

    /**
     * Gives false when there is no connectivity service or no active network. It gives true only
     * when the active network reports it is connected.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
