/*
 * Login callback that chooses how to enter the mini game once login reports back, whatever the
 * result value. A version code above the third configured threshold, or a missing threshold,
 * starts cfxf_mini at once. Otherwise, if either check is enabled, a user-info request decides,
 * through PreLoginUserInfoCallback on success and UserInfoFailCallback on failure.
 */
package app.mini.account;

import android.app.Activity;

import com.netease.android.cloudgame.enhance.analysis.ReportLevel;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.config.ConfigStore;
import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.api.GameStartService;
import app.cloud.gaming.client.service.user.api.LoginCallback;
import app.cloud.gaming.client.service.user.api.UserInfoService;
import app.cloud.gaming.client.ui.game.MiniGameConfig;

import kotlin.collections.CollectionsKt;

public final class LoginResultHandler implements LoginCallback {
    public final Activity activity;

    public LoginResultHandler(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Boolean result) {
        Activity activity = this.activity;
        long versionCode = ConfigStore.instance.getVersionCode();
        // getOrNull returns null when versionThresholds has fewer than three entries. For example,
        // with threshold 100, version 101 starts directly and version 100 goes to the checks.
        Long threshold = CollectionsKt.getOrNull(MiniGameConfig.versionThresholds, 2);
        // Without a threshold, or above it, the game starts directly
        if (threshold == null || versionCode > threshold.longValue()) {
            ServiceLocator.get(GameStartService.class).startGame(activity, "cfxf_mini", "mobile", "game_detail_ui");
            ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_aboard_play");
            return;
        }
        // With both checks disabled, a version at or below the threshold gets no game start and no
        // request.
        if (MiniGameConfig.isCheckEnabled() || MiniGameConfig.isFallbackCheckEnabled()) {
            UserInfoService userInfoService = ServiceLocator.get(UserInfoService.class);
            userInfoService.requestUserInfo(new PreLoginUserInfoCallback<>(activity), new UserInfoFailCallback(activity));
        }
    }
}
