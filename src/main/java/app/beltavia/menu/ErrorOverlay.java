/*
 * Holds an optional error layout and a static helper that reloads the web bridge's current page.
 */
package app.beltavia.menu;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaWebView;

/**
 * The error layout shown over a web page, and its reload action.
 */
public final class ErrorOverlay
{
    @Nullable
    public LinearLayout errorLayout;

    public static void loadUrl(BeltaViaWebView.JsBridge bridge, View view)
    {
        // A null or zero-length current URL counts as empty and nothing is loaded, so a call made
        // before any page has loaded does nothing.
        boolean empty;
        CharSequence url = bridge.currentUrl;
        if(url != null && url.length() != 0) {
            empty = false;
        } else {
            empty = true;
        }

        if(!empty) {
            bridge.loadUrl(bridge.currentUrl);
        }
    }
}
