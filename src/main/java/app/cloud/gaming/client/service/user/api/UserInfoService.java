package app.cloud.gaming.client.service.user.api;

import androidx.lifecycle.LiveData;

import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

public interface UserInfoService {
    /**
     * The last loaded user info, null until a request succeeds and after clearUserInfo.
     */
    LiveData<UserInfoResponse> getUserInfo();

    void requestUserInfo(SimpleHttp.SuccessListener<UserInfoResponse> success, SimpleHttp.FailListener fail);

    void clearUserInfo();
}
