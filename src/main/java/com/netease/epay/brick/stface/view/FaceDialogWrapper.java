/*
 * Lets a caller substitute another dialog holder at runtime. Each dialog method forwards to
 * mDecorator when one is set, and otherwise falls back to the inherited behaviour on the base
 * activity. showDialogFragment is not overridden, so direct calls to it always use the base
 * activity.
 */
package com.netease.epay.brick.stface.view;

import androidx.fragment.app.FragmentActivity;

public class FaceDialogWrapper extends FaceDialogHolder{
    /**
     * Optional replacement holder; passing null to setDecorator restores the inherited dialogs.
     */
    protected FaceDialogHolder mDecorator;

    public FaceDialogWrapper(FragmentActivity base) {
        super(base);
    }

    public void setDecorator(FaceDialogHolder holder) {
        mDecorator = holder;
    }

    @Override
    public void showRetryDialog(String msg, Runnable rightRunnable, Runnable leftRunnable) {
        if(mDecorator != null) {
            mDecorator.showRetryDialog(msg, rightRunnable, leftRunnable);
        }else {
            super.showRetryDialog(msg, rightRunnable, leftRunnable);
        }
    }

    @Override
    public void showSingleButtonDialog(String title, String message, String left, Runnable callbackRunnable) {
        if(mDecorator != null) {
            mDecorator.showSingleButtonDialog(title, message, left, callbackRunnable);
        }else {
            super.showSingleButtonDialog(title, message, left, callbackRunnable);
        }
    }

    @Override
    public void showTwoButtonDialog(String title, String msg, Runnable leftRunnable, Runnable rightRunnable) {
        if(mDecorator != null) {
            mDecorator.showTwoButtonDialog(title, msg, leftRunnable, rightRunnable);
        }else {
            super.showTwoButtonDialog(title, msg, leftRunnable, rightRunnable);
        }
    }

    /**
     * The title is passed on, so a decorator that overrides the four-argument form can show it,
     * while the inherited fallback discards it.
     */
    @Override
    public void showRetryDialog(String title, String msg, Runnable rightRunnable, Runnable leftRunnable) {
        if(mDecorator != null) {
            mDecorator.showRetryDialog(title, msg, rightRunnable, leftRunnable);
        }else {
            super.showRetryDialog(title, msg, rightRunnable, leftRunnable);
        }
    }
}
