/*
 * Runnable given as the exit action of the dialog that resends validation; when run, it ends the
 * face flow with the failed response's code and message.
 */
package com.netease.epay.sdk.face.ui;

import com.netease.epay.sdk.base.network.NewBaseResponse;

class ExitWithResponseOnRetryRunnable implements Runnable {
    final ValidateCallback callback;
    final NewBaseResponse response;

    ExitWithResponseOnRetryRunnable(ValidateCallback callback, NewBaseResponse response) {
        this.callback = callback;
        this.response = response;
    }

    @Override
    public void run() {
        callback.faceActivity.exitFace(response.retcode, response.retdesc);
    }
}
