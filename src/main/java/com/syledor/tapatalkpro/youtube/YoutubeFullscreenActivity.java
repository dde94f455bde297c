package com.syledor.tapatalkpro.youtube;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Plays a YouTube video full screen: the watch page of the url extra (youtube_url holds the video id).
 */
public class YoutubeFullscreenActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The WebView fills the whole screen; the activity has no layout.
        WebView webView = new WebView(this);
        // The watch page needs JavaScript to play.
        webView.getSettings().setJavaScriptEnabled(true);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("url"));
    }
}
