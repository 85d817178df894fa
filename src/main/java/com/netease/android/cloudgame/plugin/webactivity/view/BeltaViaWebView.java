/*
 * Hosts a WebView inside a FrameLayout, lets the loaded page call into the app through a
 * JavaScript interface, and switches between loading, error and content states as pages load.
 * Creating the view builds the JsBridge. The bridge adds the WebView as a child, registers itself
 * under the name NCGHandler and installs a delegate whose page start, finish and error callbacks
 * drive updateState. The bridge's currentUrl is shared by loadUrl, URL filtering and error
 * handling, so only a failure of the page being shown brings up the error layout. Methods that the
 * page calls post their work to the UI thread before they touch activities.
 */
package com.netease.android.cloudgame.plugin.webactivity.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ShareCompat;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import app.core.lib.common.web.WebViewDelegate;
import app.core.lib.common.web.DelegateWebView;
import app.beltavia.menu.ErrorOverlay;
import app.beltavia.menu.ProgressOverlay;
import app.beltavia.menu.SafeRunnable;
import app.core.lib.common.util.DimenUtil;

import app.log.Logger;

import ext.android.common.helper.view.ActivityUtil;

import org.json.JSONObject;

import java.util.Objects;

/**
 * 用于显示WebAc页面的封装类
 */
public final class BeltaViaWebView extends FrameLayout {

    private static final String TAG = "BeltaViaWebView";

    /**
     * Overlay shown as soon as loadUrl starts a request, and again whenever updateState enters
     * state 1.
     */
    public final ProgressOverlay loadingHelper = new ProgressOverlay();
    /**
     * Holds the error layout, which stays null until the first main-page error builds it.
     */
    public final ErrorOverlay errorView = new ErrorOverlay();

    /**
     * Built during field initialisation, so the WebView is added as the frame's first child before
     * any other view.
     */
    public JsBridge jsBridge = new JsBridge(this);

    public BeltaViaWebView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public final JsBridge getJsBridge() {
        return jsBridge;
    }

    // 原样抛出异常,不做包装
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
        // Erasure makes the cast to E unchecked at runtime, so a checked exception passes through
        // a method that declares none; the RuntimeException return type is never produced and only
        // lets callers write throw rethrow(t).
        throw (E) thrown;
    }

    /**
     * Owns the WebView, exposes the methods the page may call and maps WebView callbacks onto the
     * three display states.
     */
    public final class JsBridge {

        public final DelegateWebView webView;

        /**
         * Last URL requested through loadUrl or allowed through shouldOverrideUrlLoading;
         * onReceivedError compares failures against it.
         */
        public String currentUrl;

        @SuppressLint("AddJavascriptInterface")
        public JsBridge(FrameLayout parent) {
            webView = new DelegateWebView(parent.getContext());
            parent.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            // Methods marked with JavascriptInterface below become callable from page script as
            // NCGHandler.method(...).
            webView.addJavascriptInterface(this, "NCGHandler");
            webView.setDelegate(new WebViewDelegate() {

                // Set by a main-page error and cleared at every page start, so the onPageFinished
                // that follows a failed load keeps the error state instead of showing content.
                private boolean errorReceived;

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Logger.i(TAG, "shouldOverrideUrlLoading " + url);
                    boolean isValid = url != null && !TextUtils.isEmpty(url)
                            && (url.startsWith("https://")
                            || url.startsWith("http://"));
                    if (isValid) {
                        currentUrl = url;
                    }
                    if (!isValid) {
                        Logger.w(TAG, "invalid url,skipping " + url);
                    }
                    return !isValid;
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description,
                                            String failingUrl) {
                    Logger.e(TAG, "onReceivedError, " + currentUrl + " " + failingUrl
                            + ", " + errorCode + ", " + description);
                    // 仅当前页面加载失败时显示错误页
                    if (TextUtils.isEmpty(failingUrl)) {
                        // An empty failingUrl can't be matched to the shown page, so it is
                        // ignored.
                        return;
                    }
                    // Subresource failures carry other URLs and leave the page state alone.
                    if (Objects.equals(currentUrl, failingUrl)) {
                        errorReceived = true;
                        updateState(2);
                    }
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Logger.w(TAG, "onPageStarted " + url);
                    errorReceived = false;
                    updateState(1);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    Logger.w(TAG, "onPageFinished " + url);
                    updateState(errorReceived ? 2 : 3);
                }
            });
        }

        public void loadUrl(String url) {
            Logger.i(TAG, "loadUrl " + url);
            // Recorded before loading, even when null, so later failures are compared against this
            // request rather than an earlier page.
            currentUrl = url;
            if (url != null) {
                webView.loadUrl(url);
                // Shows the overlay right away instead of waiting for onPageStarted.
                loadingHelper.setLoading(BeltaViaWebView.this, true);
            }
        }

        @android.webkit.JavascriptInterface
        public void exitGame(String str) {
            Logger.i(TAG, "exitGame " + str);
            // JavascriptInterface methods run on a WebView background thread, so closing the
            // activity is posted to the WebView's UI thread; the argument is only logged.
            webView.post(new SafeRunnable(this, () -> ExtFunctionsKt.finishActivity(getContext())));
        }

        @android.webkit.JavascriptInterface
        public void quit() {
            Logger.i(TAG, "quit");
            // Same effect as exitGame, for pages that pass no argument.
            webView.post(new SafeRunnable(this, () -> ExtFunctionsKt.finishActivity(getContext())));
        }

        @android.webkit.JavascriptInterface
        public void share(final String str) {
            Logger.i(TAG, "share " + str);
            webView.post(new SafeRunnable(this, () -> {
                try {
                    // Expects a JSON object with shareType and url; missing keys read as "", so
                    // nothing happens, and unknown share types are ignored; malformed JSON throws
                    // a JSONException that rethrow passes out of the posted runnable unchanged.
                    JSONObject jObj = new JSONObject(str);
                    String shareType = jObj.optString("shareType", "");
                    String url = jObj.optString("url", "");
                    if (Objects.equals(shareType, "simpleShare") && !url.isEmpty()) {
                        // With no Activity found for this context the share is skipped.
                        Activity activity = ActivityUtil.scanForActivity(getContext());
                        if (activity != null) {
                            ShareCompat.IntentBuilder.from(activity)
                                    .setType("text/plain")
                                    .setChooserTitle(ExtFunctionsKt.getString(com.netease.android.cloudgame.plugin.webactivity.R.string.general_share_to)) // 分享
                                    .setText(url)
                                    .startChooser();
                        }
                    } else if (Objects.equals(shareType, "browser") && !url.isEmpty()) {
                        Uri uri = Uri.parse(url);
                        String scheme = uri.getScheme();
                        // Only web links may open externally: "javascript:alert(1)" has scheme
                        // "javascript", so it is logged and dropped.
                        if (!"https".equalsIgnoreCase(scheme) && !"http".equalsIgnoreCase(scheme)) {
                            Logger.w(TAG, "invalid url,skipping " + url);
                            return;
                        }
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        // Clearing component and selector leaves the intent implicit, so the
                        // system picks the handler from action, category and data alone.
                        intent.setComponent(null);
                        intent.setSelector(null);
                        Activity activity = ActivityUtil.scanForActivity(getContext());
                        if (activity != null) {
                            activity.startActivity(intent);
                        }
                    }
                } catch (Throwable thr) {
                    throw rethrow(thr);
                }
            }));
        }

        /**
         * State 1 means loading, 2 means error and any other value, 3 in practice, means content:
         * the loading overlay shows only in 1, state 2 hides the WebView behind the error layout,
         * and other states hide the error layout.
         */
        private void updateState(int state) {
            loadingHelper.setLoading(BeltaViaWebView.this, state == 1);
            if (state == 2) {
                // Built lazily on the first error and reused afterwards, so repeated errors add no
                // extra views.
                if (errorView.errorLayout == null) {
                    int padding = DimenUtil.dpToPx(16.0F);
                    errorView.errorLayout = new LinearLayout(getContext());
                    errorView.errorLayout.setBackgroundResource(R.color.colorBackground);
                    errorView.errorLayout.setPadding(padding, padding, padding, padding);
                    errorView.errorLayout.setOrientation(LinearLayout.VERTICAL);
                    errorView.errorLayout.setGravity(Gravity.CENTER);
                    BeltaViaWebView.this.addView(errorView.errorLayout, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    ImageView imageView = new ImageView(getContext());
                    errorView.errorLayout.addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    int textPadding = DimenUtil.dpToPx(20.0F);
                    TextView textView = new TextView(getContext(), null, android.R.style.TextAppearance);
                    textView.setTextColor(Color.BLACK);
                    textView.setText(R.string.common_web_view_error);
                    textView.setPadding(textPadding, textPadding, textPadding, textPadding);
                    errorView.errorLayout.addView(textView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    Button button = new Button(getContext(), null, android.R.style.Holo_SegmentedButton);
                    button.setTextColor(Color.WHITE);
                    button.setText(R.string.common_reload);
                    button.setMinWidth(DimenUtil.dpToPx(80.0F));
                    button.setGravity(Gravity.CENTER);
                    // Reload hands this bridge and the clicked button to ErrorOverlay.loadUrl.
                    button.setOnClickListener(v -> ErrorOverlay.loadUrl(this, v));
                    button.setBackgroundResource(R.drawable.bg_round_btn_big);
                    errorView.errorLayout.addView(button, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(32.0F)));
                }
                errorView.errorLayout.setVisibility(View.VISIBLE);
                // Brings the layout above every other child of the frame, including ones added
                // after it.
                errorView.errorLayout.bringToFront();
            } else {
                LinearLayout layout = errorView.errorLayout;
                if (layout != null) {
                    layout.setVisibility(View.GONE);
                }
            }
            webView.setVisibility(state == 2 ? View.GONE : View.VISIBLE);
            if (state != 2) {
                // Focus goes back to the WebView when it is shown and is cleared while it is
                // hidden behind the error layout.
                webView.requestFocus();
            } else {
                webView.clearFocus();
            }
        }
    }
}
