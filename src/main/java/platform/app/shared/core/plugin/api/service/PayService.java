package platform.app.shared.core.plugin.api.service;

import android.app.Activity;

import com.netease.android.cloudgame.plugin.export.data.RechargeInfo;

/**
 * Starts a payment with the billing service.
 */
public interface PayService {

    /**
     * Pays for info (null leaves the choice to the billing page) and hands the billing answer to
     * callback. A requestCode of -1 asks for no activity result.
     */
    void launch(Activity activity, RechargeInfo info, String source, Callback callback, int requestCode);

    interface Callback {
        void onResult(boolean paid, String answer);
    }
}
