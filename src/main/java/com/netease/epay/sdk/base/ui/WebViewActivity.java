package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows a web page, or an HTML form handed over as text.
 */
public class WebViewActivity extends SdkActivity {
    static final String EXTRA_URL = "extra_url";
    static final String EXTRA_TITLE = "extra_title";
    static final String EXTRA_FORM = "extra_form_data";
    static final String EXTRA_HELP_URL = "extra_help_url";

    public static void launch(Context context, String url) {
        launch(context, url, null);
    }

    public static void launch(Context context, String url, String title) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the form the server built; the help address is opened by the page's own links.
     */
    public static void launchForFormData(Activity activity, String formData, String title, String helpUrl) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra(EXTRA_FORM, formData);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_HELP_URL, helpUrl);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String form = getIntent().getStringExtra(EXTRA_FORM);
        if (form != null) {
            webView.loadDataWithBaseURL(getIntent().getStringExtra(EXTRA_HELP_URL), form, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }
}
