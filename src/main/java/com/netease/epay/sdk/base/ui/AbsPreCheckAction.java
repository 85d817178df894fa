package com.netease.epay.sdk.base.ui;

import com.netease.epay.sdk.controller.BaseController;

/**
 * A check that {@link CommonEntranceActivity} runs before a flow shows its first real screen.
 */
public abstract class AbsPreCheckAction {
    protected final SdkActivity act;
    protected final BaseController controller;

    public AbsPreCheckAction(SdkActivity act, BaseController controller) {
        this.act = act;
        this.controller = controller;
    }

    public abstract void execute();
}
