/*
 * Shows a WebView built in code with JavaScript on, which the embed player needs, and loads the
 * embed path plus the passed code.
 */
package com.bravavan.watchamazingvideos;

import android.os.Bundle;
import android.webkit.WebView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the YouTube video whose code is in extra "videocode", on YouTube's embed page.
 */
public class YouTubePlay_Activity extends AppCompatActivity {

    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        // A missing extra appends the text "null".
        webView.loadUrl("https://www.youtube.com/embed/" + getIntent().getStringExtra("videocode"));
        setContentView(webView);
    }
}
