/*
 * Success handler for a user-info request that passes the response to
 * UserInfoView.onUserInfoLoaded for its view; a null response ends in an exception instead.
 */
package app.mini.account;

import com.netease.android.cloudgame.mini.UserInfoView;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import kotlin.jvm.internal.Intrinsics;

public final class UserInfoResponseCallback<T> implements SimpleHttp.SuccessListener<UserInfoResponse> {
    public final UserInfoView userInfoView;

    public UserInfoResponseCallback(UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public void onSuccess(UserInfoResponse userInfo) {
        // The null check runs before the view is called, so onUserInfoLoaded only ever receives a
        // non-null response from here.
        if (userInfo != null) {
            UserInfoView.onUserInfoLoaded(this.userInfoView, userInfo);
        } else {
            Intrinsics.checkNotNullParameter(userInfo, "userInfo");
            throw null;
        }
    }
}
