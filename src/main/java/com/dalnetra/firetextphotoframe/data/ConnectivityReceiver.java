/*
 * Receives connectivity broadcasts and calls loadContent on the screen it was built with, chosen
 * by that screen's runtime type. Any other kind of context gets no action.
 */
package com.dalnetra.firetextphotoframe.data;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalnetra.firetextphotoframe.activities.ImageSaveFinalActivity;
import com.dalnetra.firetextphotoframe.activities.MainActivity;

/**
 * Registered for CONNECTIVITY_CHANGE by the home and final screens; a change reloads the content
 * of the screen that registered it.
 */
public class ConnectivityReceiver extends BroadcastReceiver {
    private final Context context;

    public ConnectivityReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        // The context given to the constructor picks the target; the broadcast's own context
        // parameter is not used.
        if (context instanceof MainActivity) {
            ((MainActivity) context).loadContent();
        } else if (context instanceof ImageSaveFinalActivity) {
            ((ImageSaveFinalActivity) context).loadContent();
        }
    }
}
