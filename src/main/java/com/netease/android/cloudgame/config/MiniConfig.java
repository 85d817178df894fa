package com.netease.android.cloudgame.config;

import app.config.ConfigStore;

/**
 * Remote-config groups of the in-game menu.
 */
public final class MiniConfig {
    public static final BlurayConfig blurayConfig = new BlurayConfig();

    private MiniConfig() {
    }

    public static final class BlurayConfig {
        /** Bluray is locked open: it switches with no entitlement check. */
        public boolean isBlurayLocked() {
            return ConfigStore.getBoolean("bluray", "locked", false);
        }

        /** Bluray is for VIPs only; otherwise it comes with the full game. */
        public boolean isVipOnly() {
            return ConfigStore.getBoolean("bluray", "vip_only", false);
        }
    }
}
