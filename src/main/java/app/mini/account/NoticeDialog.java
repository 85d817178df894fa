package app.mini.account;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.netease.android.cloudgame.mini.R;

import app.cloud.gaming.client.service.user.model.MiniGameInfo;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Tells the user that the mini game's apk is ready: the local game, or the full package. Install
 * opens the apk and leaves the dialog up; dismiss runs onClose, which closes it.
 */
public final class NoticeDialog extends Dialog {
    public final Context context;
    public Function0<Unit> onClose = () -> {
        dismiss();
        return Unit.INSTANCE;
    };

    public NoticeDialog(Context context, MiniGameInfo gameInfo, boolean fullPackage) {
        super(context);
        this.context = context;
        setContentView(R.layout.mini_notice_dialog);
        ((TextView) findViewById(R.id.notice_message)).setText(fullPackage ? R.string.mini_notice_full_package : R.string.mini_notice_local);
        findViewById(R.id.notice_install).setOnClickListener(fullPackage
                ? new FullPackageInstallClickListener(this, gameInfo) : new LocalNoticeInstallClickListener(this, gameInfo));
        findViewById(R.id.notice_dismiss).setOnClickListener(fullPackage
                ? new FullPackageDismissClickListener(this, gameInfo) : new LocalNoticeDismissClickListener(this, gameInfo));
    }
}
