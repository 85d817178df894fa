package platform.app.shared.core.gaming.view.dialog;

import android.app.Activity;
import android.view.View;

import java.lang.ref.WeakReference;

import app.dialog.CommonDialog;

/**
 * Dialogs of the in-game menu, shown on the activity of the menu last created.
 */
public final class MenuDialogs {
    public static WeakReference<Activity> host = new WeakReference<>(null);

    private MenuDialogs() {
    }

    public static class MenuTipsDialogBuilder {
        public String message;
        public String positiveText;
        public View.OnClickListener positiveClick;
        public String negativeText;
        public View.OnClickListener negativeClick;

        /** Shows the dialog; null when the menu's activity is gone. */
        public CommonDialog build() {
            Activity activity = host.get();
            if (activity == null || activity.isFinishing()) {
                return null;
            }
            CommonDialog dialog = new CommonDialog(activity);
            dialog.setMessage(message);
            dialog.setPositiveText(positiveText);
            dialog.setPositiveListener(positiveClick);
            dialog.setNegativeText(negativeText);
            dialog.setNegativeListener(negativeClick);
            dialog.show();
            return dialog;
        }
    }
}
