/*
 * Chooses which screen the add-card flow shows inside a FragmentLayoutActivity. If the cached
 * identity is marked identified, it shows the bank detail fragment directly. Otherwise it shows a
 * real-name verification fragment, which later builds the detail fragment from the certificate
 * number and name the user entered. jumpToCardBankDetail first loads identity info from
 * get_identity_info.htm when BaseData.identityInfo is still null and caches it in BaseData. It
 * then shows the chosen fragment whether that request succeeds or fails.
 */
package com.netease.epay.sdk.base_card.biz;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base_card.ui.RealNameVerifyFragment;
import com.netease.epay.sdk.model.JsonBuilder;

public class CardBankDetailHelper {

    /**
     * Both branches of getRealNameVerifyFragment build the detail screen through this method, so
     * an override changes the result of both. Note that getInstance takes supportBank first.
     */
    protected FullSdkFragment getCardBankDetailFragment(String certNo, String userName, String supportBank) {
        return CardBankDetailFragment.getInstance(supportBank, certNo, userName);
    }

    protected FullSdkFragment getRealNameVerifyFragment(String supportBank) {

        IdentityInfo info = BaseData.identityInfo;
        if (info != null && info.identified) {
            // Identified users skip verification, so the detail fragment gets null for both the
            // certificate number and the name.
            return getCardBankDetailFragment(null, null, supportBank);
        }
        // The provider is called with the entered values and captures supportBank, so the detail
        // fragment still receives the same bank data.
        return RealNameVerifyFragment.getInstance(supportBank, new RealNameVerifyFragment.FragParamsProvider() {
            @Override
            public FullSdkFragment getObjFragment(String certNo, String trueName) {
                return getCardBankDetailFragment(certNo, trueName, supportBank);
            }
        });
    }

    public void jumpToCardBankDetail(FragmentLayoutActivity layoutActivity, String supportBank) {

        if (BaseData.identityInfo == null) {
            // After a success with identity data, BaseData.identityInfo is set, so later calls
            // take the else branch and skip this request.
            HttpClient.startRequest("get_identity_info.htm", new JsonBuilder().build(), false, layoutActivity, new NetCallback<IdentityData>() {
                @Override
                public void success(FragmentActivity activity, IdentityData data) {
                    if (data != null && data.identityInfo != null) {
                        BaseData.userName = data.identityInfo.trueName;
                        BaseData.identityInfo = data.identityInfo;
                    }
                    layoutActivity.setContentFragment(getRealNameVerifyFragment(supportBank));
                }

                @Override
                public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                    // On failure identityInfo stays null, so the verification screen is shown and
                    // the next call requests identity info again.
                    layoutActivity.setContentFragment(getRealNameVerifyFragment(supportBank));
                }
            });
        } else {
            layoutActivity.setContentFragment(getRealNameVerifyFragment(supportBank));
        }
    }
}
