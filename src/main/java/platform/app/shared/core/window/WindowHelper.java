package platform.app.shared.core.window;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Window flags the in-game menu turns on, and their reset when the menu goes.
 */
public final class WindowHelper {
    private static final int FLAGS = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON | WindowManager.LayoutParams.FLAG_FULLSCREEN;

    private WindowHelper() {
    }

    public static void setFlag(Activity activity, int flag, boolean on) {
        if (on) {
            activity.getWindow().addFlags(flag);
        } else {
            activity.getWindow().clearFlags(flag);
        }
    }

    public static void reset(Activity activity) {
        activity.getWindow().clearFlags(FLAGS);
    }
}
