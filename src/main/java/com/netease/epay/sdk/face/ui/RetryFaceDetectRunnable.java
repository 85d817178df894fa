/*
 * Runnable the retry dialog runs to resend the same validation request, reusing the callback's
 * stored request and image parameters.
 */
package com.netease.epay.sdk.face.ui;

class RetryFaceDetectRunnable implements Runnable {
    final ValidateCallback callback;

    RetryFaceDetectRunnable(ValidateCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.faceActivity.startValidate(callback.params, callback.imgParams);
    }
}
