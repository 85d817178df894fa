package app.cloud.gaming.client.ui.game;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import app.config.ConfigStore;

/**
 * The mini game's remote config: the client version thresholds ("mini"/"version_thresholds",
 * comma separated) and whether the user info is checked after login.
 */
public final class MiniGameConfig {
    public static final MiniGameConfig instance = new MiniGameConfig();
    public static List<Long> versionThresholds = parse(ConfigStore.getString("mini", "version_thresholds", ""));

    private MiniGameConfig() {
    }

    private static List<Long> parse(String value) {
        List<Long> list = new ArrayList<>();
        for (String item : TextUtils.split(value, ",")) {
            list.add(Long.parseLong(item.trim()));
        }
        return list;
    }

    public static boolean isCheckEnabled() {
        return ConfigStore.getBoolean("mini", "user_info_check", false);
    }

    public static boolean isFallbackCheckEnabled() {
        return ConfigStore.getBoolean("mini", "user_info_fallback_check", false);
    }
}
