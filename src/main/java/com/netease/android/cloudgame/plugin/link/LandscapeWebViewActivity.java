package com.netease.android.cloudgame.plugin.link;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * The router page "/link/LandscapeWebViewActivity": shows the page of the "URL" extra in landscape.
 */
public class LandscapeWebViewActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        setContentView(webView);
        webView.loadUrl(getIntent().getStringExtra("URL"));
    }
}
