/*
 * Starts the host activity with a configured page URL and a stored ticket, then reaches the page's
 * inner web view through its JS bridge. It calls that view's WebViewClient by hand to check
 * loading, link handling, error display and reload. The exit and share bridge calls are checked
 * through the activity finishing and through the intents it starts.
 */
package app.plugin.common.host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.netease.android.cloudgame.plugin.webactivity.R;
import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.core.lib.common.web.DelegateWebView;
import app.webactivity.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class WebHostActivityTest extends WebHostTestBase {
    private static final String PAGE = "https://page.test/act";

    private BeltaViaWebView page;
    private DelegateWebView web;
    private WebViewClient client;

    private void startPage() {
        // commit() writes the ticket synchronously before start, and the expected URL shows it
        // appended as the mpay_ticket query parameter.
        RuntimeEnvironment.getApplication().getSharedPreferences("cg_mini_local", 0).edit()
                .putString("mpay_ticket", "T1").commit();
        start("mini/cfxf_activity_url", PAGE);
        page = view(R.id.webactivity_webview);
        // The client is read from the inner web view, because the page view wraps it.
        web = page.jsBridge.webView;
        client = shadowOf(web).getWebViewClient();
    }

    @Test
    public void startShowsThePageInPortraitLoadingTheConfiguredUrlWithTheTicket() {
        startPage();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.base_fragment_layout_id) instanceof WebFragment);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        String url = PAGE + "?mpay_ticket=T1";
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The loading overlay stays up until the client reports the page finished.
        assertEquals(View.VISIBLE, page.loadingHelper.overlay.getVisibility());

        // Robolectric's WebView loads nothing, so the start and finish callbacks are invoked here
        // directly.
        client.onPageStarted(web, url, null);
        client.onPageFinished(web, url);
        assertEquals(View.GONE, page.loadingHelper.overlay.getVisibility());
    }

    @Test
    public void onlyHttpLinksOpenInPlaceAndAFailedPageOffersAReloadOfIt() {
        startPage();
        assertTrue(client.shouldOverrideUrlLoading(web, "intent://page.test/x"));
        String next = "http://page.test/next";
        assertFalse(client.shouldOverrideUrlLoading(web, next));

        // An error for a URL other than the page's own, here a stylesheet, must build no error
        // panel.
        client.onReceivedError(web, -2, "down", "http://page.test/style.css");
        assertNull(page.errorView.errorLayout);
        client.onReceivedError(web, -2, "down", next);
        // The panel appears once the failed page finishes and hides the web view; child 1 holds
        // the message and child 2 is the reload control.
        client.onPageFinished(web, next);
        LinearLayout panel = page.errorView.errorLayout;
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertEquals(str(R.string.common_web_view_error), text(panel.getChildAt(1)));

        // Reload loads the failed URL again and shows the loading overlay.
        click(panel.getChildAt(2));
        assertEquals(next, shadowOf(web).getLastLoadedUrl());
        assertEquals(View.VISIBLE, page.loadingHelper.overlay.getVisibility());
    }

    @Test
    public void bridgeExitGameFinishesTheActivity() {
        startPage();
        page.jsBridge.exitGame("{}");
        // idle() lets any main-thread work queued by the bridge call run before the check.
        idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void bridgeShareOpensTheChooserOrTheBrowserForHttpLinks() {
        startPage();
        // simpleShare must wrap a text intent carrying the URL inside a chooser.
        page.jsBridge.share("{\"shareType\":\"simpleShare\",\"url\":\"https://page.test/s\"}");
        idle();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://page.test/s", shared.getStringExtra(Intent.EXTRA_TEXT));

        // The browser type starts nothing for a non-http URL, and a browsable VIEW intent for an
        // https one.
        page.jsBridge.share("{\"shareType\":\"browser\",\"url\":\"ftp://page.test/f\"}");
        idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        page.jsBridge.share("{\"shareType\":\"browser\",\"url\":\"https://page.test/b\"}");
        idle();
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://page.test/b", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }
}
