/*
 * Requests /api/v1/user with the account token. It stores the reply in a LiveData, then hands it
 * to the optional success listener. Failures go straight to fail and leave the stored value as it
 * was.
 */
package app.cloud.gaming.client.service.user;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import app.cloud.gaming.client.service.user.api.UserInfoService;

/**
 * Asks the account server for the signed-in user's info and keeps the last answer.
 */
public final class UserInfoServiceImpl implements UserInfoService {
    private final MutableLiveData<UserInfoResponse> userInfo = new MutableLiveData<>();

    @Override
    public LiveData<UserInfoResponse> getUserInfo() {
        return userInfo;
    }

    @Override
    public void requestUserInfo(SimpleHttp.SuccessListener<UserInfoResponse> success, SimpleHttp.FailListener fail) {
        SimpleHttp.client.enqueue(AccountPrefUtil.getInstance().signed(new SimpleHttp.Request<>("/api/v1/user", UserInfoResponse.class))
                .listen(response -> {
                    // Set before the listener runs, so observers and the listener see the same
                    // reply.
                    userInfo.setValue(response);
                    if (success != null) {
                        success.onSuccess(response);
                    }
                }, fail));
    }

    @Override
    public void clearUserInfo() {
        // Pushes null to active observers, which must handle it.
        userInfo.setValue(null);
    }
}
