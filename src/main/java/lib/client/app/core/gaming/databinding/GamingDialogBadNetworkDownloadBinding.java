/*
 * Holds the six views of a download dialog for poor networks: its root, a message, a progress bar
 * with its own text, and two buttons.
 */
package lib.client.app.core.gaming.databinding;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of layout gaming_dialog_bad_network_download.
 */
public final class GamingDialogBadNetworkDownloadBinding {
    public final LinearLayout root;
    public final TextView contentTv;
    public final Button leftBtn;
    public final ProgressBar progressBar;
    public final TextView progressTv;
    public final Button rightBtn;

    /**
     * Stores the given views as they are and looks nothing up, so a null view stays null.
     */
    public GamingDialogBadNetworkDownloadBinding(LinearLayout root, TextView contentTv, Button leftBtn,
            ProgressBar progressBar, TextView progressTv, Button rightBtn) {
        this.root = root;
        this.contentTv = contentTv;
        this.leftBtn = leftBtn;
        this.progressBar = progressBar;
        this.progressTv = progressTv;
        this.rightBtn = rightBtn;
    }
}
