/*
 * Stand-in for the billing service, which is not rebuilt here: every launch answers unpaid, unless a
 * test has called setPaid(true).
 */
package platform.app.shared.core.plugin.api.service;

import android.app.Activity;

import com.netease.android.cloudgame.plugin.export.data.RechargeInfo;

public class BillingPayService implements PayService {

    private boolean paid;

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public void launch(Activity activity, RechargeInfo info, String source, Callback callback, int requestCode) {
        if (callback != null) {
            callback.onResult(paid, paid ? "paid" : "unpaid");
        }
    }
}
