/*
 * Failure handler for the user-info request made by LoginResultHandler. It logs the message and
 * still starts cfxf_mini and reports mini_aboard_play, the same as for a user with no exited game,
 * so a failed lookup does not stop entry here.
 */
package app.mini.account;

import android.app.Activity;

import com.netease.android.cloudgame.enhance.analysis.ReportLevel;
import com.netease.android.cloudgame.network.SimpleHttp;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.log.Logger;
import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.api.GameStartService;

public final class UserInfoFailCallback implements SimpleHttp.FailListener {
    public final Activity activity;

    public UserInfoFailCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFail(int code, String message) {
        // Only the message is logged; the failure code is not used.
        Logger.error("LoginUtil", "get user info fail with msg: " + message);
        ServiceLocator.get(GameStartService.class).startGame(this.activity, "cfxf_mini", "mobile", "game_detail_ui");
        ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_aboard_play");
    }
}
