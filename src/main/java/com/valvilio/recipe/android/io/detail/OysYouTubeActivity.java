/*
 * Validates the id extra before inflating any layout, then loads the embedded player page with
 * script enabled, and routes both the empty-id case and a page load error through cannotPlay.
 */
package com.valvilio.recipe.android.io.detail;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.base.OysBaseActivity;

/**
 * Video screen. It plays the video named by the "youtubeID" extra in a WebView. When it cannot
 * (no id, or the player page fails to load) it finishes with result code 999, so the caller
 * opens the video elsewhere.
 */
public class OysYouTubeActivity extends OysBaseActivity {

    /**
     * Result code for "the video could not be played here".
     */
    static final int RESULT_CANNOT_PLAY = 999;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final String youtubeId = getIntent().getStringExtra("youtubeID");
        // An empty string is rejected like null, and the return keeps setContentView and the
        // WebView setup from running.
        if (youtubeId == null || youtubeId.equals("")) {
            cannotPlay();
            return;
        }

        setContentView(R.layout.activity_oys_youtube);
        final WebView webView = (WebView) findViewById(R.id.youtube_webview);
        // The embedded player runs in JavaScript, so the page needs script enabled to play.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                cannotPlay();
            }
        });
        webView.loadUrl("https://www.youtube.com/embed/" + youtubeId + "?autoplay=1");
    }

    private void cannotPlay() {
        // The result code is set before finish so the caller receives it in its onActivityResult.
        setResult(RESULT_CANNOT_PLAY);
        finish();
    }
}
