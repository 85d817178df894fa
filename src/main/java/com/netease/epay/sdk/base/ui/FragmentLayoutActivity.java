/*
 * A screen with a single content area that holds one fragment at a time, set by
 * setContentFragment. Back hides the keyboard and calls interceptExit. When getExitDialogMsg
 * returns null, interceptExit exits at once; otherwise it shows a two-button dialog. Subclasses
 * override the message, the button labels and the click methods, and their exitNotify decides what
 * leaving means. In this class the dialog's left button exits through realExit, with USER_ABORT,
 * and its right button does nothing.
 */
package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.R;

/**
 * A screen that shows one fragment at a time in its content area, and asks before the user leaves
 * when it has an exit message.
 */
public abstract class FragmentLayoutActivity extends SdkActivity {

    /**
     * Returning null leaves the content area empty.
     */
    public abstract Fragment getFirstFragment();

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_fragment_layout);
        // After recreation the fragment manager restores the fragment it already had, so adding
        // the first one again would stack a duplicate.
        if (savedInstanceState == null) {
            Fragment first = getFirstFragment();
            if (first != null) {
                setContentFragment(first);
            }
        }
    }

    public void setContentFragment(Fragment fragment) {
        // commitAllowingStateLoss does not throw after onSaveInstanceState, but such a change can
        // be lost if the screen is restored.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_content, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public void back(View view) {
        hideSoftInput();
        interceptExit();
    }

    /**
     * The user wants to leave: ask first when there is an exit message.
     */
    public void interceptExit() {
        final String msg = getExitDialogMsg();
        if (msg == null) {
            realExit();
            return;
        }
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getCode() {
                // No code is shown with the exit dialog.
                return null;
            }

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getLeft() {
                return interceptExitDialogLeft();
            }

            @Override
            public String getRight() {
                return interceptExitDialogRight();
            }

            @Override
            public void leftClick() {
                exitDialogLeftClick();
            }

            @Override
            public void rightClick() {
                exitDialogRightClick();
            }
        }), this);
    }

    /**
     * null by default, so the base screen never asks before leaving.
     */
    protected String getExitDialogMsg() {
        return null;
    }

    protected String interceptExitDialogLeft() {
        return "退出";
    }

    protected String interceptExitDialogRight() {
        return "继续";
    }

    protected void exitDialogLeftClick() {
        realExit();
    }

    /**
     * Does nothing here, so the user stays on the screen.
     */
    protected void exitDialogRightClick() {
    }

    public void realExit() {
        exitNotify(ErrorConstant.CUSTOM_CODE.USER_ABORT);
    }

    /**
     * Tells the flow that the user left; the plain screen just closes.
     */
    public void exitNotify(ErrorConstant.CUSTOM_CODE code) {
        // The code is ignored here; subclasses that report it must override this method.
        finish();
    }
}
