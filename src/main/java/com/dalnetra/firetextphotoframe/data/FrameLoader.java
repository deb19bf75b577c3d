/*
 * Each load starts a LoadTask that fetches the URL on a background thread and parses the body as a
 * JSON object. Then, on the main thread, it updates AppState's links and turns the "data" array
 * into FrameItems. The flag set by the public method picks the callback: onItemsLoaded for the
 * main list, onItemsUpdated for the extra list. Any failure in fetching, parsing or reading "data"
 * ends in a null list rather than an exception.
 */
package com.dalnetra.firetextphotoframe.data;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fetches the promoted-app lists from the list server. A response has the "splash1_json" shape:
 * {"ac_link": .., "privacy_link": .., "data": [{"name", "icon", "link"}, ..]}. Its non-empty links
 * replace AppState's, and its "data" reaches the listener on the main thread. A failed fetch
 * delivers null.
 */
public class FrameLoader {

    public interface ItemsListener {
        void onItemsLoaded(ArrayList<FrameItem> newItems);

        void onItemsUpdated(ArrayList<FrameItem> newItems);
    }

    public void loadAppList(ItemsListener listener, String source) {
        new LoadTask(listener, false).execute(source);
    }

    public void loadExtraAppList(ItemsListener listener, String source) {
        new LoadTask(listener, true).execute(source);
    }

    /**
     * optString yields "" for a missing field, so an entry without "icon" still becomes an item.
     * An element that is not an object throws JSONException, which fails the whole array.
     */
    public ArrayList<FrameItem> parseItems(JSONArray array) throws JSONException {
        ArrayList<FrameItem> items = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject app = array.getJSONObject(i);
            items.add(new FrameItem(app.optString("name"), app.optString("icon"), app.optString("link")));
        }
        return items;
    }

    /**
     * Reads the whole response body of a GET on url.
     */
    public static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                // A '\n' is appended after every line, so the returned body ends with one even if
                // the response did not.
                body.append(line).append('\n');
            }
            reader.close();
            return body.toString();
        } finally {
            // Disconnect runs whether reading succeeds or throws.
            connection.disconnect();
        }
    }

    private class LoadTask extends AsyncTask<String, Void, JSONObject> {
        private final ItemsListener listener;
        private final boolean extra;

        LoadTask(ItemsListener listener, boolean extra) {
            this.listener = listener;
            this.extra = extra;
        }

        @Override
        protected JSONObject doInBackground(String... sources) {
            try {
                // Anything thrown here, from the network or the parse, is caught below and turned
                // into null, so onPostExecute always runs.
                return new JSONObject(fetch(sources[0]));
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onPostExecute(JSONObject response) {
            ArrayList<FrameItem> items = null;
            if (response != null) {
                // Only non-empty values overwrite, so a response without links keeps the ones set
                // earlier.
                if (!TextUtils.isEmpty(response.optString("ac_link")))
                    AppState.moreAppsLink = response.optString("ac_link");
                if (!TextUtils.isEmpty(response.optString("privacy_link")))
                    AppState.privacyLink = response.optString("privacy_link");
                try {
                    items = parseItems(response.getJSONArray("data"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Both branches call the listener, with null on failure, so each callback has to
            // handle null.
            if (extra) {
                listener.onItemsUpdated(items);
            } else {
                listener.onItemsLoaded(items);
            }
        }
    }
}
