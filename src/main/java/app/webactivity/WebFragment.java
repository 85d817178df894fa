/*
 * Fragment that holds the menu view and the web view, loads the configured activity URL into the
 * web bridge, and cleans the web view up when destroyed. onCreateView registers with the event bus
 * and builds the binding, and onViewCreated needs that binding to load the page. onDestroy
 * unregisters, returns the activity to sensor landscape and releases the web view. Resumes and
 * back presses go out to the rest of the app as events.
 */
package app.webactivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.plugin.webactivity.R;
import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaMenuView;
import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaWebView;

import app.bus.EventBusHolder;
import app.config.ConfigStore;
import app.config.LocalPrefs;
import app.log.Logger;
import app.mini.event.FragmentResumeEvent;
import app.beltavia.event.ShowMenuEvent;
import app.plugin.common.host.FragmentHost;
import app.plugin.common.ui.BaseFragment;
import app.webactivity.databinding.WebActivityBinding;

import kotlin.jvm.internal.Intrinsics;

public final class WebFragment extends BaseFragment implements FragmentHost
{
    public WebActivityBinding binding;

    public BeltaViaWebView webView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if(inflater == null) {
            Intrinsics.checkNotNullParameter(inflater, "inflater");
            throw null;
        }
        getArguments();
        // Registered here and unregistered in onDestroy, so events reach the fragment until it is
        // destroyed, including across view recreation.
        EventBusHolder.instance.register(this);
        View view = inflater.inflate(R.layout.web_activity, container, false);
        // id tracks the view being looked up, so on failure the exception names whichever of the
        // two views was missing.
        int id = R.id.webactivity_menu;
        BeltaViaMenuView menuView = view.findViewById(id);
        if(menuView != null) {
            id = R.id.webactivity_webview;
            BeltaViaWebView webView = view.findViewById(id);
            if(webView != null) {
                WebActivityBinding binding = new WebActivityBinding((FrameLayout)view, menuView, webView);
                Intrinsics.checkNotNullExpressionValue(binding, "WebActivityBinding.infla…flater, container, false)");
                this.binding = binding;
                FrameLayout root = binding.root;
                Intrinsics.checkNotNullExpressionValue(root, "webActivityBinding.root");
                return root;
            }
        }
        // Reached when either view is absent from the inflated layout.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public void onDestroy()
    {
        EventBusHolder.instance.unregister(this);
        Activity activity = getActivity();
        if(activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            // Sets the activity to a landscape orientation that follows the sensor once this
            // fragment is gone.
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        BeltaViaWebView webView = this.webView;
        if(webView != null) {
            // The web view is released only when it has a bridge; removing the NCGHandler
            // interface and clearing history come before the release.
            BeltaViaWebView.JsBridge bridge = webView.jsBridge;
            if(bridge != null) {
                Logger.info("BeltaViaWebView", "destroy");
                bridge.webView.removeJavascriptInterface("NCGHandler");
                bridge.webView.clearHistory();
                bridge.webView.release();
            }
        }
        // super.onDestroy runs last, after the web view teardown.
        super.onDestroy();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
    }

    /**
     * Forces portrait on every resume, since onDestroy switches the activity back to landscape.
     * The resume event lets Back open the exit dialog again after the privacy page.
     */
    @Override
    @SuppressLint({"SourceLockedOrientationActivity"})
    public void onResume()
    {
        Logger.info("BeltaViaFragment", "onResume");
        Activity activity = getActivity();
        if(activity != null) {
            Intrinsics.checkNotNullExpressionValue(activity, "it");
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        super.onResume();
        // Posted after super.onResume, so listeners see the fragment already resumed.
        EventBusHolder.instance.post(new FragmentResumeEvent());
    }

    @Override
    public void onPluginReady() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        if(view == null) {
            Intrinsics.checkNotNullParameter(view, "view");
            throw null;
        }

        Logger.info("BeltaViaFragment", "onViewCreated: " + view);
        super.onViewCreated(view, savedInstanceState);
        Logger.info("BeltaViaFragment", "init");
        WebActivityBinding binding = this.binding;
        if(binding != null) {
            BeltaViaWebView webView = binding.webactivityWebview;
            // The web view is kept in a field so that onDestroy can release it later.
            this.webView = webView;
            BeltaViaWebView.JsBridge jsBridge = null;
            if(webView != null) {
                jsBridge = webView.getJsBridge();
            }
            // Starts from the URL stored under the mini config key, falling back to the built-in
            // default when none is set.
            Uri.Builder builder = Uri.parse(ConfigStore.instance.getString("mini", "cfxf_activity_url",
                    "https://webactivity.example/")).buildUpon();
            SharedPreferences prefs = LocalPrefs.sharedPreferences;
            // Prefs are opened on first use under the shared name in private mode and cached in
            // LocalPrefs for later readers.
            if(prefs == null) {
                prefs = CGApp.getContext().getSharedPreferences(LocalPrefs.NAME, Context.MODE_PRIVATE);
                LocalPrefs.sharedPreferences = prefs;
                Intrinsics.checkNotNullExpressionValue(prefs, "sp");
            }
            String ticket = prefs.getString("mpay_ticket", null);
            // The log records only whether a ticket exists, not its value.
            Logger.info("BeltaViaFragment", "init mpay_ticket present: ".concat(String.valueOf(ticket != null)));
            // The ticket is added as a query parameter only when one was saved; otherwise the base
            // URL loads unchanged.
            if (ticket != null) {
                builder.appendQueryParameter("mpay_ticket", ticket);
            }
            if(jsBridge != null) {
                jsBridge.loadUrl(builder.toString());
            }
            return;
        }
        // A null binding means onCreateView did not set it, and this raises the
        // uninitialized-property exception.
        Intrinsics.throwUninitializedPropertyAccessException("webActivityBinding");
        throw null;
    }

    @Override
    public boolean handleBack() {
        // Back is always consumed: the press posts ShowMenuEvent instead of leaving the fragment.
        EventBusHolder.instance.post(new ShowMenuEvent());
        return true;
    }
}
