/*
 * Fetches and stores the remote config on a background thread. The request is
 * AppState.configSource with the first argument, URL-encoded, appended as the app query parameter;
 * FrameLoader.fetch gets the body, which is parsed as one JSON object. Its two entries are then
 * written to ConfigStore as strings. Any failure, whether a missing argument, a network error or a
 * body that is not a JSON object, is printed and swallowed, so the caller is never told.
 */
package com.dalnetra.firetextphotoframe.task;

import android.content.Context;
import android.os.AsyncTask;

import com.dalnetra.firetextphotoframe.data.AppState;
import com.dalnetra.firetextphotoframe.data.ConfigStore;
import com.dalnetra.firetextphotoframe.data.FrameLoader;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Fetches the config for the app named by the first argument from AppState.configSource and keeps
 * its "splash1_json" and "exit_json" entries in ConfigStore as JSON text. A failed fetch stores
 * nothing.
 */
public class ConfigFetchTask extends AsyncTask<String, Void, Void> {
    /**
     * Kept so ConfigStore can be reached from the background thread.
     */
    private final Context context;

    public ConfigFetchTask(Context context) {
        this.context = context;
    }

    @Override
    protected Void doInBackground(String... appName) {
        try {
            JSONObject config = new JSONObject(FrameLoader.fetch(
                    AppState.configSource + "?app=" + URLEncoder.encode(appName[0], "UTF-8")));
            ConfigStore store = ConfigStore.getInstance(context);
            // optString gives an empty string for a missing key and the JSON text of a nested
            // object, so both entries are always stored as strings.
            store.putString("splash1_json", config.optString("splash1_json"));
            store.putString("exit_json", config.optString("exit_json"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
