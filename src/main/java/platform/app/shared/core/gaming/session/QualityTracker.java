package platform.app.shared.core.gaming.session;

import ext.android.common.helper.view.ActivityUtil;

/**
 * Keeps the stream quality the user last chose.
 */
public final class QualityTracker {
    private QualityTracker() {
    }

    public static void record(String quality) {
        ActivityUtil.getPreferences().edit().putString("last_quality", quality).apply();
    }
}
