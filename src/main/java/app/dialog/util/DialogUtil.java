/*
 * Builds a CommonDialog with a title, message, two button texts and their click listeners, and
 * returns it without showing it. The caller shows it, and the listeners decide what each button
 * does.
 */
package app.dialog.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import app.dialog.CommonDialog;

public final class DialogUtil {
    private DialogUtil() {
    }

    /**
     * A dialog with a title above the message; the caller shows it.
     */
    public static Dialog showDialog(Activity activity, CharSequence message, String title, String ok, String cancel,
                                    View.OnClickListener okListener, View.OnClickListener cancelListener) {
        CommonDialog dialog = new CommonDialog(activity);
        dialog.setTitleText(title);
        dialog.setMessage(message);
        dialog.setPositiveText(ok);
        dialog.setPositiveListener(okListener);
        dialog.setNegativeText(cancel);
        dialog.setNegativeListener(cancelListener);
        return dialog;
    }
}
