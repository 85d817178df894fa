/*
 * Runs the add-card requests in order. checkCardTail stores the card number and sends it to
 * query_card_bin.htm. That answer's bankId, with the form's mobile number, goes to
 * judgeBankUpgrade, which sends sign_card.htm, and the signed card's quickPayId goes to the host
 * activity's setShortPwd. Every request uses EnableNextCallback, so an unhandled failure at either
 * step re-enables the next button. Subclasses may override prefillCardInfo, judgeBankUpgrade and
 * buildRequestParams.
 */
package app.cardbind;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.card.AddOrVerifyCardController;

import org.json.JSONObject;

/**
 * Logic behind the add-card form: the card number's bank is looked up, then the card is signed and
 * its quickPayId handed to the host activity. Subclasses add checks to each step.
 */
public class BaseCardHandler {
    protected AddCardFragment fragment;
    /**
     * Read once in the constructor; the fragment builds the handler in onCreateView, when it is
     * attached.
     */
    protected FragmentActivity activity;
    /**
     * Set by checkCardTail and read by judgeBankUpgrade, so the card-bin step must run first.
     */
    protected String cardNo;

    public BaseCardHandler(AddCardFragment fragment) {
        this.fragment = fragment;
        this.activity = fragment.getActivity();
    }

    protected void prefillCardInfo() {
    }

    public void checkCardTail(String realCardNo) {
        cardNo = realCardNo;
        JSONObject params = AddOrVerifyCardController.createRequestBuilder().build();
        LogicUtil.jsonPut(params, "cardNo", cardNo);
        HttpClient.startRequest("query_card_bin.htm", params, false, activity, new EnableNextCallback<SupportBankCard>() {
            @Override
            public void success(FragmentActivity activity, SupportBankCard bankCard) {
                // This path passes forceAllow false; the base judgeBankUpgrade reads neither
                // forceAllow nor clientId.
                judgeBankUpgrade(false, bankCard.bankId, fragment.getMobile(), clientRequestId);
            }
        });
    }

    protected void judgeBankUpgrade(boolean forceAllow, String bankId, String mobile, String clientId) {
        // Goes through buildRequestParams so a subclass can add fields to the sign request.
        JSONObject params = buildRequestParams(cardNo);
        LogicUtil.jsonPut(params, "bankId", bankId);
        LogicUtil.jsonPut(params, "mobilePhone", mobile);
        // On success the callback's activity is cast to IShortPwdConfig, so the host activity must
        // implement it.
        HttpClient.startRequest("sign_card.htm", params, false, activity, new EnableNextCallback<Card>() {
            @Override
            public void success(FragmentActivity activity, Card card) {
                ((IShortPwdConfig) activity).setShortPwd(card.getBankQuickPayId());
            }
        });
    }

    protected JSONObject buildRequestParams(String cardNo) {
        JSONObject params = AddOrVerifyCardController.createRequestBuilder().build();
        LogicUtil.jsonPut(params, "cardNo", cardNo);
        return params;
    }

    /**
     * A failed step lets the user submit the form again.
     */
    private abstract class EnableNextCallback<T> extends NetCallback<T> {
        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            // The default failure handling runs first, then the user may submit again.
            super.onUnhandledFail(activity, response);
            fragment.setNextButtonEnabled(true);
        }
    }
}
