/*
 * Static holder for values several screens share: the two promoted-app lists, the URLs the lists
 * and config are fetched from, and the links FrameLoader fills in from a response. Since
 * everything is static, it lasts as long as the process and needs no instance.
 */
package com.dalnetra.firetextphotoframe.data;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;

/**
 * Shared state of the home and final screens: the promoted-app lists, the list server's URLs and
 * the links taken from config. The URLs point at the local stand-in server in stubs/server.
 */
public class AppState {
    /**
     * The lists start empty rather than null, so adapters can be built on them before any fetch
     * returns.
     */
    public static ArrayList<FrameItem> appList = new ArrayList<>();
    public static ArrayList<FrameItem> extraAppList = new ArrayList<>();

    public static String appListSource = "http://127.0.0.1:8000/app_list.json";
    public static String extraAppListSource = "http://127.0.0.1:8000/extra_app_list.json";
    public static String configSource = "http://127.0.0.1:8000/config.json";

    // Set from config ("ac_link", "privacy_link"); null until then.
    public static String moreAppsLink;
    public static String privacyLink;

    /**
     * True when the ConnectivityManager reports an active, connected network.
     */
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network the info is null, which counts as offline.
        return info != null && info.isConnected();
    }
}
