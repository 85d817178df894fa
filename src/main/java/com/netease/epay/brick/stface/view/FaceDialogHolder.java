/*
 * Shows this SDK's face-check dialogs on a hosting FragmentActivity: a one-button message, a
 * titled two-button prompt, and a retry prompt. Each show method wraps its nullable Runnables in
 * the fragment's callback interface, so a null action is skipped when that button is pressed.
 * Every dialog then goes through showDialogFragment, which shows it only when the activity and its
 * fragment manager are still usable. The four-argument retry overload drops the title and forwards
 * to the three-argument one.
 */
package com.netease.epay.brick.stface.view;

import android.os.Build;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.R;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.brick.stface.fragment.RetryFragment;
import com.netease.epay.sdk.base.ui.TitleMsg2BtnFragment;

public class FaceDialogHolder {

    /**
     * Supplies the fragment manager for every dialog and the string resources for the retry button
     * labels; when null, no dialog is shown.
     */
    private FragmentActivity mBase;

    public FaceDialogHolder(FragmentActivity base) {
        mBase = base;
    }

    public void showSingleButtonDialog(final String title, final String message, final String left, final Runnable callbackRunnable) {
        showDialogFragment(OnlyMessageFragment.newInstance(title, message, left, new OnlyMessageFragment.IOnlyMessageCallback() {
            @Override
            public void callback(String t, String m) {
                if (callbackRunnable != null) {
                    callbackRunnable.run();
                }
            }
        }));
    }

    public void showTwoButtonDialog(final String title, final String msg, final Runnable leftRunnable, final Runnable rightRunnable) {
        showDialogFragment(TitleMsg2BtnFragment.getInstance(new TitleMsg2BtnFragment.ITitleTwoBtnFragCallback() {
            @Override
            public void rightClick() {
                if (rightRunnable != null) {
                    rightRunnable.run();
                }
            }

            @Override
            public void leftClick() {
                if (leftRunnable != null) {
                    leftRunnable.run();
                }
            }

            @Override
            public String getMsg() {
                return msg;
            }

            @Override
            public String getTitle() {
                return title;
            }
        }));
    }

    /**
     * This early return also matters because getLeft and getRight read labels from mBase only when
     * the fragment asks for them, after this method has returned.
     */
    public void showRetryDialog(final String msg, final Runnable rightRunnable, final Runnable leftRunnable) {
        if (mBase == null) {
            return;
        }
        showDialogFragment(RetryFragment.getInstance(msg, new RetryFragment.ITitleTwoBtnFragCallback() {
            @Override
            public void rightClick() {
                if (rightRunnable != null) {
                    rightRunnable.run();
                }
            }

            @Override
            public void leftClick() {
                if (leftRunnable != null) {
                    leftRunnable.run();
                }
            }

            @Override
            public String getLeft() {
                return mBase.getString(R.string.epaystface_cancel);
            }

            @Override
            public String getRight() {
                return mBase.getString(R.string.epaystface_nextFail);
            }
        }));
    }

    /**
     * Returns true only after show has been called. It returns false when the activity, its
     * fragment manager or the target is null, or when either the activity or the manager is
     * destroyed. Dialogs are tagged with their simple class name, so two dialogs of the same class
     * share one tag.
     */
    public boolean showDialogFragment(DialogFragment target){
        if (mBase == null || mBase.getSupportFragmentManager() == null || target == null) {
            return false;
        }
        // isDestroyed on an activity exists only from API 17 on, so older devices skip this check
        // and rely on the fragment-manager check below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && mBase.isDestroyed()) {
            return false;
        }
        if(mBase.getSupportFragmentManager().isDestroyed()){
            return false;
        }
        target.show(mBase.getSupportFragmentManager(), target.getClass().getSimpleName());
        return true;
    }

    // The default retry dialog shows no title, so it is ignored here.
    public void showRetryDialog(String title, String msg, Runnable rightRunnable, Runnable leftRunnable) {
        showRetryDialog(msg, rightRunnable, leftRunnable);
    }

}
