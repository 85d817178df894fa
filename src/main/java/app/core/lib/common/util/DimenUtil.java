package app.core.lib.common.util;

import android.content.res.Resources;

/**
 * Size helpers: dp to pixels on the device's display, and clamping.
 */
public final class DimenUtil {
    private DimenUtil() {
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static long coerceAtMost(long value, long max) {
        return Math.min(value, max);
    }

    public static long coerceAtLeast(long value, long min) {
        return Math.max(value, min);
    }
}
