/*
 * Drives the bank-card detail screen. It reads the bank JSON and any entered identity from the
 * fragment arguments and remembers the card the user selects. On confirm it requests that bank's
 * form from query_bank_form.htm and opens it in a web view. Both doneClick and a successful face
 * check go through next(), which hands over to signCheck when the form was already opened for the
 * current card. A form-query failure that meets the face-check conditions starts face verification
 * through ControllerRouter. The returned verify id is stored and sent as livenessId in later
 * queries, and the result of each query is reported through host.trackData.
 */
package com.netease.epay.sdk.base_card.presenter;

import ad.BankFormSignCheck;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.model.QueryBankFormInfo;
import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CardBankDetailPresenter {

    /**
     * needFaceVerify does not start a face check when the risk face type equals this value.
     */
    public static final String RISK_FACE_AUDITING = "auditing";
    protected SdkActivity actv;
    BankFormSignCheck signCheck;
    public SupportBankCard card;//选中的银行卡
    protected SupportAddBank bank;//当前所用银行的相关信息
    protected String supportBanksJson;//当前所用银行的相关信息（JSON）
    protected CardBankDetailFragment host;
    /**
     * Set from the verifyId of a successful face check; once set, every later form query includes
     * it.
     */
    private String livenessId;

    private String certNo;
    private String trueName;

    public CardBankDetailPresenter(CardBankDetailFragment host) {
        this.host = host;
        // The cast assumes the host is attached to an SdkActivity. setShortPwd further assumes
        // that activity implements IShortPwdConfig.
        actv = (SdkActivity) host.getActivity();
        signCheck = new BankFormSignCheck(host, this);
    }

    /**
     * Precondition: card must be non-null, because card.bankId is read without a check; next()
     * guards this. The body is getJsonForCard() plus livenessId when it is non-empty, then
     * queryType and bankId.
     */
    public <T> void queryBankForm(final String queryType, INetCallback<T> iNetCallback) {
        JSONObject json = getJsonForCard();

        if (!TextUtils.isEmpty(livenessId)) {
            LogicUtil.jsonPut(json, "livenessId", livenessId);
        }
        LogicUtil.jsonPut(json, "queryType", queryType);
        LogicUtil.jsonPut(json, "bankId", card.bankId);

        HttpClient.startRequest("query_bank_form.htm", json, false, actv, iNetCallback);
    }

    public void go2BankForm() {
        queryBankForm("BANK_FORM", new AbsNetCallback<QueryBankFormInfo>() {
            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                // The failure event carries the server retcode and retdesc plus clientRequestId,
                // which comes from AbsNetCallback.
                Map<String, String> values = new HashMap<>();
                values.put("result", "FAILED");
                values.put("errorSource", "after");
                values.put("errorCode", response.retcode);
                values.put("errorMsg", response.retdesc);
                values.put("frid", clientRequestId);
                host.trackData(null, "bankPage", "callResult", values);
            }

            // When this returns true, the face flow has already been started by needFaceVerify.
            @Override
            public boolean parseFailureBySelf(NewBaseResponse response) {
                //风控触发的二次认证
                return needFaceVerify(response);
            }

            @Override
            public void success(FragmentActivity activity, QueryBankFormInfo queryBankFormInfo) {
                HashMap<String, String> values = new HashMap<>();
                values.put("result", "SUCCESS");
                values.put("frid", clientRequestId);
                host.trackData(null, "bankPage", "callResult", values);

                // A response without bankForm opens nothing and is only reported to Sentry under a
                // fixed code. The success event above has already been tracked by then.
                if (queryBankFormInfo != null && queryBankFormInfo.bankForm != null) {
                    WebViewActivity.launchForFormData(activity, queryBankFormInfo.bankForm, bank != null ? bank.bankName : null, getHelpAddress());
                } else {
                    ExceptionUtil.uploadSentry("EP1501_P");
                }
            }
        });
    }

    public String getHelpAddress() {
        if (bank != null) {
            return bank.helpAddress;
        } else {
            return null;
        }
    }

    protected void goRealName() {
        // certNo and trueName come from the fragment arguments and are null if none were passed.
        JSONObject json = ControllerJsonBuilder.getFaceJson("risk", null);
        LogicUtil.jsonPut(json, "sceneType", "unverified_identityInParam");
        LogicUtil.jsonPut(json, "certNo", certNo);
        LogicUtil.jsonPut(json, "trueName", trueName);
        ControllerRouter.route("face", actv, json, new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // Only a successful face check continues. The verifyId becomes livenessId, so the
                // retry in next() sends it with the form query.
                if (result.isSuccess) {
                    if (result.otherParams != null) {
                        livenessId = result.otherParams.optString("verifyId");
                    }
                    next();
                }
            }
        });
    }

    protected void next() {
        // Without a selected card there is nothing to query, so a click does nothing.
        if (card == null) {
            return;
        }

        // Once the form was opened for this card, the sign check runs instead of a new form query.
        if (signCheck.formAlreadyOpenedFor(card)) {
            signCheck.checkSignedOrReopenForm();
        } else {
            go2BankForm();
        }
    }

    public void hostResume() {
        signCheck.checkSignedOnResume();
    }

    public boolean needFaceVerify(NewBaseResponse response) {
        // All of these must hold to start a face check: identity is missing or not identified,
        // retcode is "050003", and faceType is non-null and not RISK_FACE_AUDITING. For example,
        // an unidentified user whose faceType is "auditing" gets false.
        IdentityInfo info = BaseData.identityInfo;
        if (info == null || !info.identified) {
            if ("050003".equals(response.retcode) &&
                    response.riskType.faceType != null && !RISK_FACE_AUDITING.equals(response.riskType.faceType)) {
                goRealName();
                return true;
            }
        }
        return false;
    }

    //设置选中的卡
    public void setSelectedCard(SupportBankCard card) {
        this.card = card;
    }

    public void initArguments() {
        Bundle arguments = host.getArguments();
        if (arguments != null) {
            // The bank JSON is kept raw and also parsed into bank. A missing key gives null, and
            // Gson returns null for null input, so bank then stays null.
            supportBanksJson = arguments.getString("addcard_support_banks");
            certNo = arguments.getString("addcard_realname_certNo");
            trueName = arguments.getString("addcard_realname_trueName");
            bank = SdkGson.getGson().fromJson(supportBanksJson, SupportAddBank.class);
            // Runs even when bank is null, so the host must accept null here.
            host.updataCardChooseLayout(bank);
            if (bank != null) {
                //帮助链接地址为空时，隐藏右侧按钮
                host.setRightShow(!TextUtils.isEmpty(bank.helpAddress));
            }
        }
    }

    public void doneClick() {
        next();
    }

    public ArrayList<SignAgreementInfo> getCurrentSignAgreementInfos() {
        ArrayList<SignAgreementInfo> infos;
        if (bank != null && bank.agreementInfos != null) {
            // Copies the list, so callers can modify the result without changing
            // bank.agreementInfos.
            infos = new ArrayList<>(bank.agreementInfos);
        } else {
            infos = new ArrayList<>();
        }
        if (card != null && card.agreementInfo != null) {
            // The selected card's agreement goes first. For example, bank agreements [A, B] and
            // card agreement C give [C, A, B].
            infos.add(0, card.agreementInfo);
        }
        return infos;
    }

    /**
     * If the hosting activity does not implement IShortPwdConfig, this cast throws
     * ClassCastException.
     */
    public void setShortPwd(String pwd) {
        ((IShortPwdConfig) actv).setShortPwd(pwd);
    }

    public JSONObject getJsonForCard() {
        // Base body for form queries, holding only the biz type. queryBankForm adds its own keys
        // on top of it.
        return new JsonBuilder().addBizType().build();
    }
}
