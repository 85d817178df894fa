/*
 * Runnable the retry dialog runs to restart liveness detection on the callback's activity.
 */
package com.netease.epay.sdk.face.ui;

class RebeginRunnable implements Runnable {
    final ValidateCallback callback;

    RebeginRunnable(ValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.faceActivity.rebegin();
    }
}
