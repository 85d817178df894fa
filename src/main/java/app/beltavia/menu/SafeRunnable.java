/*
 * Wraps a task posted for a web bridge so that it runs only while the bridge's web view is
 * attached, and logs any Exception under the web view tag instead of letting it propagate.
 */
package app.beltavia.menu;

import androidx.core.view.ViewCompat;

import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaWebView;

import app.log.Logger;

public final class SafeRunnable implements Runnable
{
    public final BeltaViaWebView.JsBridge bridge;
    public final Runnable task;

    public SafeRunnable(BeltaViaWebView.JsBridge jsBridge, Runnable task)
    {
        this.bridge = jsBridge;
        this.task = task;
    }

    @Override
    public final void run()
    {
        // Skip the task once the web view is detached
        if(!ViewCompat.isAttachedToWindow(this.bridge.webView)) {
            return;
        }

        try {
            task.run();
        } catch (Exception e) {
            Logger.error("BeltaViaWebView", e);
        }

    }
}
