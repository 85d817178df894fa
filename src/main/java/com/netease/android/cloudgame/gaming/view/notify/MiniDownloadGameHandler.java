package com.netease.android.cloudgame.gaming.view.notify;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Events about downloading the full mini game; the in-game menu handles them.
 */
public final class MiniDownloadGameHandler {
    private MiniDownloadGameHandler() {
    }

    /** show: ask the user with message and cancelText, confirm runs action; else start the download. */
    public static class DownloadTipEvent {
        public final boolean show;
        public final Function0<Unit> action;
        public String message;
        public String cancelText;

        public DownloadTipEvent(boolean show, Function0<Unit> action) {
            this.show = show;
            this.action = action;
        }
    }
}
