/*
 * Holds the root FrameLayout and the menu and web views of the web_activity layout. The
 * constructor takes all three, and final fields keep them for the binding's life.
 */
package app.webactivity.databinding;

import android.widget.FrameLayout;

import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaMenuView;
import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaWebView;

/**
 * Views of layout web_activity.
 */
public final class WebActivityBinding {
    public final FrameLayout root;
    public final BeltaViaMenuView webactivityMenu;
    public final BeltaViaWebView webactivityWebview;

    public WebActivityBinding(FrameLayout root, BeltaViaMenuView webactivityMenu, BeltaViaWebView webactivityWebview) {
        this.root = root;
        this.webactivityMenu = webactivityMenu;
        this.webactivityWebview = webactivityWebview;
    }
}
