package app.core.lib.common.web;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Receives the page events of a {@link DelegateWebView}.
 */
public interface WebViewDelegate {
    /**
     * Returns true to cancel the navigation.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);
}
