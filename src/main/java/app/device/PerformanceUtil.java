package app.device;

import android.app.ActivityManager;
import android.content.Context;

public final class PerformanceUtil {
    private PerformanceUtil() {
    }

    /**
     * True on a device that the system counts as low on memory.
     */
    public static boolean isLowPerformance(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return manager != null && manager.isLowRamDevice();
    }
}
