/*
 * Handles a click on the full-package start notice that reports the
 * mini_full_package_gamestart_notice_2 event and then runs the NoticeDialog's onClose action,
 * leaving the closing itself to that dialog.
 */
package app.mini.account;

import android.view.View;

import app.cloud.gaming.client.analysis.ReporterHolder;
import app.cloud.gaming.client.service.user.model.MiniGameInfo;

public final class FullPackageDismissClickListener implements View.OnClickListener {
    public final NoticeDialog noticeDialog;

    public FullPackageDismissClickListener(NoticeDialog noticeDialog, MiniGameInfo gameInfo) {
        this.noticeDialog = noticeDialog;
    }

    @Override
    public final void onClick(View view) {
        ReporterHolder.getReporter().reportEvent("mini_full_package_gamestart_notice_2", null);
        this.noticeDialog.onClose.invoke();
    }
}
