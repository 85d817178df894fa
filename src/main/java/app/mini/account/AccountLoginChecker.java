/*
 * Decides whether a login flow must run before continuing. A logged-in account whose login impl is
 * URS_H5, or any logged-in account once preLoginDone is set, gets an immediate success through
 * callback.onResult(null). Otherwise startLogin hands the login to LoginService and wraps the
 * callback in LoginCallbackWrapper, which sets preLoginDone when the login reports back. That
 * static flag is shared by every caller, so one finished login changes the outcome of all later
 * checks.
 */
package app.mini.account;

import android.content.Context;

import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl;

import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.AccountPrefUtil;
import app.cloud.gaming.client.service.user.api.AccountListener;
import app.cloud.gaming.client.service.user.api.LoginCallback;
import app.cloud.gaming.client.service.user.api.LoginService;
import kotlin.jvm.internal.Intrinsics;

public final class AccountLoginChecker implements AccountListener {
    public static final AccountLoginChecker instance = new AccountLoginChecker();
    /**
     * Static and process-wide: once LoginCallbackWrapper sets it, a logged-in account passes the
     * check whatever its login impl.
     */
    public static boolean preLoginDone;

    @Override
    public void onCancel() {
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onUserId(String userId) {
        // A null id ends in an exception; a non-null id leads to no action.
        if (userId == null) {
            Intrinsics.checkNotNullParameter(userId, "userId");
            throw null;
        }
    }

    public final void checkAccountAndLogin(Context context, LoginCallback callback) {
        AccountPrefUtil prefUtil = AccountPrefUtil.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(prefUtil, "AccountPrefUtil.getInstance()");
        // A logged-in account skips the login flow when it uses URS_H5 or has already been through it
        if (prefUtil.isLoggedIn() && (ServiceLocator.get(LoginService.class).getLoginImpl() == LoginImpl.URS_H5 || preLoginDone)) {
            // Success is reported with a null result, and a null callback is allowed.
            if (callback != null) {
                callback.onResult(null);
            }
        } else {
            // Reached when the account is not logged in, or when it is logged in through a
            // different impl and no login has reported back yet.
            startLogin(context, callback);
        }
    }

    public final void checkLogin(Context context, LoginCallback callback) {
        // Only this entry point rejects a null context; checkAccountAndLogin and startLogin pass
        // the context on as given.
        if (context == null) {
            Intrinsics.checkNotNullParameter(context, "context");
            throw null;
        }
        checkAccountAndLogin(context, callback);
    }

    public final void startLogin(Context context, LoginCallback callback) {
        // Starts a login even for a logged-in account; the wrapper records preLoginDone before
        // forwarding the result.
        ServiceLocator.get(LoginService.class).login(context, new LoginCallbackWrapper(callback));
    }
}
