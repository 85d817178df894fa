/*
 * Success handler for the user-info request made by LoginResultHandler. It logs the response's
 * hasMicroExitGame flag and stores it in LocalPrefs under coop_stage_finish_pre_login followed by
 * the user id. It then reads the flag back with default false and either asks ExitGameService to
 * resume the exited game, or starts cfxf_mini through GameStartService and reports
 * mini_aboard_play. A null response ends in an exception.
 */
package app.mini.account;

import android.app.Activity;

import com.netease.android.cloudgame.enhance.analysis.ReportLevel;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.config.LocalPrefs;
import app.log.Logger;
import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.api.ExitGameService;
import app.cloud.gaming.client.service.user.api.GameStartService;
import app.support.text.outline.StringOutlines;
import kotlin.jvm.internal.Intrinsics;

public final class PreLoginUserInfoCallback<T> implements SimpleHttp.SuccessListener<UserInfoResponse> {
    public final Activity activity;

    public PreLoginUserInfoCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(UserInfoResponse userInfo) {
        if (userInfo != null) {
            StringBuilder builder = StringOutlines.newBuilder("user info has micro exit game: ");
            builder.append(userInfo.getHasMicroExitGame());
            Logger.info("LoginUtil", builder.toString());
            String userId = userInfo.userId;
            StringOutlines.logConcat("coop_stage_finish_pre_login", userId, "LoginUtil");
            // The flag is stored per user
            LocalPrefs.instance.putBoolean(StringOutlines.concat("coop_stage_finish_pre_login", userId), userInfo.getHasMicroExitGame());
            // The decision uses the value read back, not the response field. For example, userId
            // 42 gives the key coop_stage_finish_pre_login42, and a null userId gives a key ending
            // in null.
            boolean hasMicroExitGame = LocalPrefs.instance.getBoolean("coop_stage_finish_pre_login" + userId, false);
            StringOutlines.logFlag("user has micro exit game: ", hasMicroExitGame, "LoginUtil");
            // A resume replaces a fresh start, so mini_aboard_play is reported only when a new
            // game starts.
            if (hasMicroExitGame) {
                ServiceLocator.get(ExitGameService.class).resumeExitedGame(this.activity);
            } else {
                ServiceLocator.get(GameStartService.class).startGame(this.activity, "cfxf_mini", "mobile", "game_detail_ui");
                ReporterHolder.getReporter().report(ReportLevel.NORMAL, "mini_aboard_play");
            }
            return;
        }
        Intrinsics.checkNotNullParameter(userInfo, "userInfo");
        throw null;
    }
}
