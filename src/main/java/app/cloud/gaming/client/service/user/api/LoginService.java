/*
 * Login, logout and the held LoginImpl; LoginServiceImpl signs in by device id and reports through
 * LoginCallback.
 */
package app.cloud.gaming.client.service.user.api;

import android.content.Context;

import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl;

public interface LoginService {
    LoginImpl getLoginImpl();

    void login(Context context, LoginCallback callback);

    void logout();
}
