/*
 * Handles a click that confirms quitting the account. It logs out through LoginService, clears the
 * cached user info, runs AccountLoginChecker.checkLogin with the stored context and callback, and
 * reports mini_quit_account_confirm.
 */
package app.mini.account;

import android.content.Context;
import android.view.View;

import com.netease.android.cloudgame.enhance.analysis.ReportLevel;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.api.LoginCallback;
import app.cloud.gaming.client.service.user.api.LoginService;
import app.cloud.gaming.client.service.user.api.UserInfoService;

public final class QuitAccountClickListener implements View.OnClickListener {
    public final Context context;
    public final LoginCallback callback;

    public QuitAccountClickListener(Context context, LoginCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public final void onClick(View view) {
        ServiceLocator.get(LoginService.class).logout();
        ServiceLocator.get(UserInfoService.class).clearUserInfo();
        // Runs after logout and clearUserInfo so the check sees the logged-out state; preLoginDone
        // is not reset here, so whether a login starts depends on what isLoggedIn reports.
        AccountLoginChecker.instance.checkLogin(this.context, this.callback);
        ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_quit_account_confirm");
    }
}
