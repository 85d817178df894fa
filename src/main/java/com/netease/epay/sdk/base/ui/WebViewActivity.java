/*
 * Hosts a WebView built in code with scripts on, and loads either an address or an HTML form
 * supplied by the caller, depending on whether the form extra is present. The activity object
 * itself is the script bridge. Each bridged call moves to the UI thread before dispatch, and any
 * failure is logged rather than thrown.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import org.json.JSONObject;

/**
 * Shows a web page, or an HTML form handed over as text. The page's named calls,
 * {@code EpayHybrid.call(name, jsonText)}, go to the handler that {@link Hybrid} holds for the name.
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
        // Starting an activity from a context that is not an activity, such as an application
        // context, needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Shows the form the server built; the help address is opened by the page's own links.
     */
    public static void launchForFormData(Activity activity, String formData, String title, String helpUrl) {
        // This takes an activity, so no new-task flag is needed here.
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
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to a
        // browser.
        webView.setWebViewClient(new WebViewClient());
        webView.addJavascriptInterface(this, "EpayHybrid");
        setContentView(webView);
        String title = getIntent().getStringExtra(EXTRA_TITLE);
        if (title != null) {
            setTitle(title);
        }
        String form = getIntent().getStringExtra(EXTRA_FORM);
        // A form takes priority over an address. The help address becomes the base URL, so the
        // form's relative links resolve against it.
        if (form != null) {
            webView.loadDataWithBaseURL(getIntent().getStringExtra(EXTRA_HELP_URL), form, "text/html", "utf-8", null);
        } else {
            webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
        }
    }

    @JavascriptInterface
    public void call(String name, String args) {
        // Script calls arrive off the UI thread.
        runOnUiThread(() -> {
            try {
                // Malformed JSON throws here and, like any dispatch error, is caught and logged
                // instead of reaching the page or the activity.
                Hybrid.dispatch(this, name, new JSONObject(args));
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP0121");
            }
        });
    }

    @Override
    protected boolean isTransparentStatusBar() {
        // Keeps the status bar colour instead of making it transparent as the base screen does.
        return false;
    }
}
