/*
 * Lifecycle observer that passes each new UserInfoResponse, null included, unchanged to
 * UserInfoView.onUserInfoChanged for the view it was built with.
 */
package app.mini.account;

import androidx.lifecycle.Observer;

import com.netease.android.cloudgame.mini.UserInfoView;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

public final class UserInfoObserver<T> implements Observer<UserInfoResponse> {
    public final UserInfoView userInfoView;

    public UserInfoObserver(UserInfoView userInfoView) {
        this.userInfoView = userInfoView;
    }

    @Override
    public void onChanged(UserInfoResponse userInfoResponse) {
        UserInfoView.onUserInfoChanged(this.userInfoView, userInfoResponse);
    }
}
