/*
 * Wraps a login callback so that any login result, whatever its value, first sets
 * AccountLoginChecker.preLoginDone and then reaches the wrapped callback, if one was given.
 */
package app.mini.account;

import app.cloud.gaming.client.service.user.api.LoginCallback;

public final class LoginCallbackWrapper implements LoginCallback {
    public final LoginCallback callback;

    public LoginCallbackWrapper(LoginCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(Boolean result) {
        AccountLoginChecker.preLoginDone = true;
        LoginCallback callback = this.callback;
        if (callback != null) {
            callback.onResult(result);
        }
    }
}
