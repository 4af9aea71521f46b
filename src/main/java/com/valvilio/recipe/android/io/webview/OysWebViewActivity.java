/*
 * Shows a full-screen WebView and loads the address from the intent's "url" extra.
 */
package com.valvilio.recipe.android.io.webview;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.valvilio.recipe.android.R;
import com.valvilio.recipe.android.io.base.OysBaseActivity;

/**
 * In-app web page screen. It shows the address given in the "url" extra.
 */
public class OysWebViewActivity extends OysBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oys_webview);

        final WebView webView = (WebView) findViewById(R.id.webview);
        // Links stay inside this screen instead of opening the browser.
        webView.setWebViewClient(new WebViewClient());

        // A missing extra leaves the WebView blank instead of loading a null address; nothing else
        // is read from the intent.
        final String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
    }
}
