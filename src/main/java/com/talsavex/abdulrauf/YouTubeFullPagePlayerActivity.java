package com.talsavex.abdulrauf;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.talsavex.abdulrauf.utils.Const;

/** Plays the YouTube video named by the "videoId" extra in the service's embed page. */
public class YouTubeFullPagePlayerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);
        WebView webView = findViewById(R.id.player_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(embedUrl() + getIntent().getStringExtra("videoId"));
    }

    /** The embed page address that the video id follows. */
    protected String embedUrl() {
        return Const.YouTubeEmbedUrl;
    }
}
