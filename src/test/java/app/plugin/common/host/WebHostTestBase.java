/*
 * Starts the web-host activity with config stored first, and tears it down after each test.
 * start() puts the config in shared preferences, then builds and resumes the activity and runs
 * pending main-looper work, in that order, so the activity reads the stored config. The other
 * helpers fake a network change, read strings, views and dialog text, and click; each step that
 * posts work ends with idle() so its effects are visible to the next assertion.
 */
package app.plugin.common.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.netease.android.cloudgame.gaming.view.menu.MenuTestBase;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import app.config.LocalPrefs;

/** Starts the app's launcher with the given config ("group/key", value, ...) and stops it after the test. */
public abstract class WebHostTestBase {
    protected ActivityController<WebHostActivity> controller;
    protected WebHostActivity activity;

    protected void start(Object... config) {
        // Nulled before the config is written, so LocalPrefs does not keep a preferences field set
        // by an earlier test.
        LocalPrefs.sharedPreferences = null;
        MenuTestBase.putConfig(config);
        // setup() runs create, start, post-create, resume and visible, so the activity is on
        // screen when this returns.
        controller = Robolectric.buildActivity(WebHostActivity.class).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void stop() {
        // Null when the test never called start(), so there is nothing to destroy.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    protected static void idle() {
        // Advances the paused main looper's clock by 500 ms and runs every task that falls due in
        // that time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Makes the given ConnectivityManager.TYPE_* the connected network and tells the listeners. */
    protected static void network(int type) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // The network id is derived from the type: TYPE_WIFI (1) gives id 2, the same id
            // MenuTestBase.wifiComesUp uses.
            callback.onAvailable(ShadowNetwork.newInstance(type + 1));
        }
        idle();
    }

    protected String str(int id) {
        return activity.getString(id);
    }

    protected <T extends View> T view(int id) {
        return activity.findViewById(id);
    }

    protected static String text(View view) {
        // Throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }

    protected static Dialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Null both when no dialog was ever shown and when the latest one has been dismissed.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected static String text(Dialog dialog, int id) {
        return text(dialog.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }
}
