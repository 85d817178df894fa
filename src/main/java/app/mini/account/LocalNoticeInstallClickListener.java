/*
 * Handles a click on the local notice that opens a game from a package file. After reporting
 * mini_local_notice_1, it builds the path of cg_mini_game_apk inside an enhance folder under the
 * app's external files directory. It then passes that file and the game code from the stored game
 * info to MiniUtils.openLocalGame, using the dialog's context.
 */
package app.mini.account;

import android.content.Context;
import android.view.View;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.utils.MiniUtils;

import java.io.File;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.cloud.gaming.client.service.user.model.MiniGameInfo;
import app.support.text.outline.StringOutlines;

public final class LocalNoticeInstallClickListener implements View.OnClickListener {
    public final NoticeDialog noticeDialog;
    /**
     * Source of the game code for openLocalGame.
     */
    public final MiniGameInfo gameInfo;

    public LocalNoticeInstallClickListener(NoticeDialog noticeDialog, MiniGameInfo gameInfo) {
        this.noticeDialog = noticeDialog;
        this.gameInfo = gameInfo;
    }

    @Override
    public final void onClick(View view) {
        ReporterHolder.getReporter().reportEvent("mini_local_notice_1", null);
        Context context = this.noticeDialog.context;
        StringBuilder sb = new StringBuilder();
        File externalFilesDir = CGApp.getContext().getExternalFilesDir(null);
        // <external files dir>/enhance
        String enhanceDir = StringOutlines.appendAndBuild(sb.append(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null),
                File.separator, "enhance");
        // Uses the same file as the full-package listener but opens it with openLocalGame; a null
        // gameInfo fails here, after the event has already been reported.
        MiniUtils.openLocalGame(context, new File(enhanceDir, "cg_mini_game_apk"), this.gameInfo.gameCode);
    }
}
