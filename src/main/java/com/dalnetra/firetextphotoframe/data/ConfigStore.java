/*
 * Wraps one SharedPreferences file named "config" behind a singleton created on first use. Writers
 * store fetched JSON strings under a key and readers get them back later, with "" meaning nothing
 * was stored.
 */
package com.dalnetra.firetextphotoframe.data;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The config entries fetched by ConfigFetchTask ("splash1_json", "exit_json"), kept in
 * SharedPreferences for the offline paths.
 */
public class ConfigStore {
    private static ConfigStore instance;
    private final Context appContext;
    private final SharedPreferences prefs;

    private ConfigStore(Context appContext) {
        this.appContext = appContext;
        prefs = appContext.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * One store per application.
     */
    public static synchronized ConfigStore getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The store is rebuilt when a different application context arrives, so it never keeps
        // preferences bound to an old context.
        if (instance == null || instance.appContext != app) {
            instance = new ConfigStore(app);
        }
        return instance;
    }

    /**
     * Returns "" for a key never stored.
     */
    public String getString(String key) {
        return prefs.getString(key, "");
    }

    public void putString(String key, String value) {
        // apply() writes to disk in the background and returns at once; getString sees the new
        // value immediately.
        prefs.edit().putString(key, value).apply();
    }
}
