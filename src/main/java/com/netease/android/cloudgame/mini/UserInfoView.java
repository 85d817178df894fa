package com.netease.android.cloudgame.mini;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.lifecycle.LifecycleOwner;

import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import app.cloud.gaming.client.account.binding.UserInfoBinding;
import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.api.UserInfoService;
import app.mini.account.UserInfoAnnouncementListener;
import app.mini.account.UserInfoObserver;
import app.mini.account.UserInfoResponseCallback;

/**
 * The user-info panel of the mini screen: follows the user info of its lifecycle owner and asks
 * for it once when created. Its content hides while an announcement shows.
 */
public class UserInfoView extends FrameLayout {
    public UserInfoBinding binding;

    public UserInfoView(Context context) {
        this(context, null);
    }

    public UserInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        binding = UserInfoBinding.inflate(LayoutInflater.from(context), this);
        UserInfoService service = ServiceLocator.get(UserInfoService.class);
        if (context instanceof LifecycleOwner) {
            service.getUserInfo().observe((LifecycleOwner) context, new UserInfoObserver<>(this));
        }
        service.requestUserInfo(new UserInfoResponseCallback<>(this), null);
    }

    public void showAnnouncement(CharSequence text) {
        new AnnouncementDialog(getContext(), text, new UserInfoAnnouncementListener(this, true)).show();
    }

    /** A null user info (signed out) empties the panel. */
    public static void onUserInfoChanged(UserInfoView view, UserInfoResponse userInfo) {
        view.binding.nickname.setText(userInfo != null ? userInfo.nickname : null);
        view.binding.userId.setText(userInfo != null ? userInfo.userId : null);
    }

    public static void onUserInfoLoaded(UserInfoView view, UserInfoResponse userInfo) {
        onUserInfoChanged(view, userInfo);
    }
}
