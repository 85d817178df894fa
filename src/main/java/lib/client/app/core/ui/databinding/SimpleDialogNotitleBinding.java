/*
 * Holds the views of a dialog without a title: its rounded root, a message, a container for custom
 * content, and the cancel and confirm buttons.
 */
package lib.client.app.core.ui.databinding;

import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.netease.android.cloudgame.commonui.view.RoundCornerFrameLayout;

/**
 * The views of layout simple_dialog_notitle.
 */
public final class SimpleDialogNotitleBinding {
    public final RoundCornerFrameLayout root;
    public final Button dialogCancel;
    public final FrameLayout dialogCustomContainer;
    public final TextView dialogMessage;
    public final Button dialogSure;

    /**
     * Stores the five views as given; nothing is inflated or looked up here.
     */
    public SimpleDialogNotitleBinding(RoundCornerFrameLayout root, Button dialogCancel, FrameLayout dialogCustomContainer,
            TextView dialogMessage, Button dialogSure) {
        this.root = root;
        this.dialogCancel = dialogCancel;
        this.dialogCustomContainer = dialogCustomContainer;
        this.dialogMessage = dialogMessage;
        this.dialogSure = dialogSure;
    }
}
