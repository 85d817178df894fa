package app.main.settings;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import app.config.ConfigStore;

public final class SettingsHelper {
    private SettingsHelper() {
    }

    /**
     * Opens the privacy policy page (config mini/privacy_policy_url) in the browser; newTask for a
     * context that is not an activity.
     */
    public static void openPrivacyPolicy(Context context, boolean newTask) {
        String url = ConfigStore.getString("mini", "privacy_policy_url", "https://privacy.example/");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
