/*
 * Enables JavaScript and installs its own WebViewClient. That client forwards URL overrides,
 * errors and page start and finish to whichever delegate is set at that moment. With no delegate,
 * navigations are not overridden and the other events are dropped. release clears the delegate
 * first, so no event reaches it while the page stops and the view is destroyed.
 */
package app.core.lib.common.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView with scripts on that hands its page events to a {@link WebViewDelegate}.
 */
public class DelegateWebView extends WebView {

    private WebViewDelegate delegate;

    @SuppressLint("SetJavaScriptEnabled")
    public DelegateWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // A later setWebViewClient call would replace this client and end all forwarding to the
        // delegate.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Without a delegate this returns false, so the WebView loads the URL itself.
                return delegate != null && delegate.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (delegate != null) {
                    delegate.onReceivedError(view, errorCode, description, failingUrl);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (delegate != null) {
                    delegate.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (delegate != null) {
                    delegate.onPageFinished(view, url);
                }
            }
        });
    }

    public void setDelegate(WebViewDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Stops the page and frees the view; it is not used afterwards.
     */
    public void release() {
        // Cleared before stopLoading so page events fired while stopping reach no delegate.
        delegate = null;
        stopLoading();
        removeAllViews();
        // Destroyed last; the view must not be used afterwards.
        destroy();
    }
}
