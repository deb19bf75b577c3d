/*
 * Opens a full-screen WebView on the privacy link held in AppState. FrameLoader sets that link
 * from a response's non-empty privacy_link.
 */
package com.dalnetra.firetextphotoframe.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.dalnetra.firetextphotoframe.data.AppState;

/**
 * Shows the privacy policy page at AppState.privacyLink.
 */
public class WebActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(AppState.privacyLink);
    }
}
