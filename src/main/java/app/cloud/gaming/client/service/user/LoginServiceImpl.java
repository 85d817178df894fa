/*
 * Sends the device's ANDROID_ID to /api/v1/login. On success it stores the returned user id and
 * token through AccountPrefUtil, then tells the callback true; a failure is logged and reported as
 * false. logout only clears the stored account and makes no server call. loginImpl is held for
 * callers and not used here.
 */
package app.cloud.gaming.client.service.user;

import android.content.Context;
import android.provider.Settings;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl;

import java.util.Collections;

import app.cloud.gaming.client.service.user.api.LoginCallback;
import app.cloud.gaming.client.service.user.api.LoginService;
import app.log.Logger;

/**
 * Signs the device in at the account server and keeps the account in AccountPrefUtil. The callback
 * gets true once signed in, false when the server refuses or cannot be reached.
 */
public final class LoginServiceImpl implements LoginService {
    private final LoginImpl loginImpl;

    public static final class LoginResponse {
        public String userId;
        public String token;
    }

    public LoginServiceImpl(LoginImpl loginImpl) {
        this.loginImpl = loginImpl;
    }

    @Override
    public LoginImpl getLoginImpl() {
        return loginImpl;
    }

    @Override
    public void login(Context context, LoginCallback callback) {
        // String.valueOf turns a null id into the text "null", so the body always has a string.
        String deviceId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        SimpleHttp.client.enqueue(new SimpleHttp.Request<>("/api/v1/login", LoginResponse.class)
                .post(Collections.singletonMap("deviceId", deviceId))
                .listen(response -> {
                    // The account is saved before the callback runs, so the callback already sees
                    // it through AccountPrefUtil.
                    AccountPrefUtil.getInstance().save(response.userId, response.token);
                    callback.onResult(true);
                }, (code, msg) -> {
                    Logger.error("LoginService", "login fail: " + code + " " + msg);
                    callback.onResult(false);
                }));
    }

    @Override
    public void logout() {
        // Clears the whole cg_account file, user id and token alike.
        AccountPrefUtil.getInstance().clear();
    }
}
