/*
 * Announcement visibility listener that hides the UserInfoView's content view when the
 * announcement reports hide and shows it again otherwise.
 */
package app.mini.account;

import android.view.View;

import com.netease.android.cloudgame.mini.AnnouncementDialog;
import com.netease.android.cloudgame.mini.UserInfoView;

import app.cloud.gaming.client.account.binding.UserInfoBinding;

public final class UserInfoAnnouncementListener implements AnnouncementDialog.VisibilityListener {
    public final UserInfoView userInfoView;

    @Override
    public void onAnnouncementToggle(boolean hide) {
        View view;
        UserInfoBinding binding = this.userInfoView.binding;
        // If the binding or its content view is null, the toggle is dropped; nothing is kept to
        // apply later.
        if (binding == null || (view = binding.contentView) == null) {
            return;
        }
        // Uses GONE rather than INVISIBLE, so the hidden content takes no layout space.
        view.setVisibility(hide ? View.GONE : View.VISIBLE);
    }

    public UserInfoAnnouncementListener(UserInfoView userInfoView, boolean enabled) {
        this.userInfoView = userInfoView;
    }
}
