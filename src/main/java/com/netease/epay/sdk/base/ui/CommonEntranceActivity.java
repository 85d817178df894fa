/*
 * An entry screen that reads a controller key, an action class name and a uuid from its intent. It
 * looks up the controller through ControllerRouter, builds the action by reflection, and runs it.
 * Any failure along the way, from an unknown class to a wrong type, a missing constructor or an
 * exception thrown in execute, is reported and ends the flow through ExitUtil.failCallback.
 */
package com.netease.epay.sdk.base.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;

/**
 * The invisible first screen of a flow: it builds the flow's pre-check action, named by class, with
 * the flow's controller, and runs it.
 */
public class CommonEntranceActivity extends SdkActivity {
    static final String EXTRA_CTRL_KEY = "extra_ctrl_key";
    static final String EXTRA_ACTION = "extra_pre_check_action";
    static final String EXTRA_UUID = "extra_uuid";

    /**
     * start writes the three extras that onCreateSdkActivity reads back by the same keys.
     */
    public static void start(Context context, String ctrlKey, String preCheckActionClassName, String uuid) {
        Intent intent = new Intent(context, CommonEntranceActivity.class);
        intent.putExtra(EXTRA_CTRL_KEY, ctrlKey);
        intent.putExtra(EXTRA_ACTION, preCheckActionClassName);
        intent.putExtra(EXTRA_UUID, uuid);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context needs a new task on Android.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        BaseController controller = ControllerRouter.getController(getIntent().getStringExtra(EXTRA_CTRL_KEY));
        try {
            // The class needs a public constructor taking (SdkActivity, BaseController) and must
            // extend AbsPreCheckAction, or the catch below ends the flow.
            Class<?> clazz = Class.forName(getIntent().getStringExtra(EXTRA_ACTION));
            AbsPreCheckAction action = (AbsPreCheckAction) clazz.getConstructor(SdkActivity.class, BaseController.class)
                    .newInstance(this, controller);
            action.execute();
        } catch (Exception e) {
            ExceptionUtil.handleException(e, "EP0120");
            ExitUtil.failCallback("FC0001", "SDK内部出现错误退出");
        }
    }
}
