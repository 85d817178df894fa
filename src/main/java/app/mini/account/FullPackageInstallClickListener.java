/*
 * Handles a click on the full-package start notice that opens a package file. After reporting
 * mini_full_package_gamestart_notice_1, it builds the path of cg_mini_game_apk inside an enhance
 * folder under the app's external files directory. It then passes that file and ConfigStore's game
 * code to MiniUtils.openFullPackage, using the dialog's context.
 */
package app.mini.account;

import android.content.Context;
import android.view.View;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.utils.MiniUtils;

import java.io.File;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.config.ConfigStore;
import app.cloud.gaming.client.service.user.model.MiniGameInfo;
import app.support.text.outline.StringOutlines;

public final class FullPackageInstallClickListener implements View.OnClickListener {
    public final NoticeDialog noticeDialog;

    public FullPackageInstallClickListener(NoticeDialog noticeDialog, MiniGameInfo gameInfo) {
        this.noticeDialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        ReporterHolder.getReporter().reportEvent("mini_full_package_gamestart_notice_1", null);
        Context context = this.noticeDialog.context;
        StringBuilder sb = new StringBuilder();
        // getExternalFilesDir can return null when shared storage is unavailable; appending a null
        // String puts the text null in the builder, giving the relative path null/enhance.
        File externalFilesDir = CGApp.getContext().getExternalFilesDir(null);
        // <external files dir>/enhance
        String enhanceDir = StringOutlines.appendAndBuild(sb.append(externalFilesDir != null ? externalFilesDir.getAbsolutePath() : null),
                File.separator, "enhance");
        // The game code comes from ConfigStore, not from the game info given to the constructor.
        MiniUtils.openFullPackage(context, new File(enhanceDir, "cg_mini_game_apk"), ConfigStore.getGameCode());
    }
}
