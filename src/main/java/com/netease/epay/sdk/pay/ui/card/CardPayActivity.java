/*
 * Hosts the add-card step of a payment. On creation it reads the flow type, listens for a local
 * "one-key add card finished" broadcast that closes it, and makes sure a short password exists,
 * first routing to the "setPwd" controller if needed. It then shows either the add-card fragment
 * or, when the "pay" controller has a preselected bank, fetches the supported bank list and jumps
 * straight to that bank's detail page. A device risk-info upload runs alongside this. After the
 * user enters a short password, setShortPwd submits the encoded one saved during setup and hands
 * over to PayingActivity.
 */
package com.netease.epay.sdk.pay.ui.card;

import app.cardbind.AddCardFragment;
import app.cardbind.OneKeyAddCardResultHandler;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;
import com.netease.epay.sdk.base_card.biz.CardBankDetailHelper;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.base_card.model.QuerySupportAddBanksInfo;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.R;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class CardPayActivity extends FragmentLayoutActivity implements RedirectHandler, IShortPwdConfig {

    /**
     * Maps a server result code to a redirect page: the four listed codes lead to AddCardFragment,
     * and every other code returns null, so no page is chosen here.
     */
    private RedirectHandler redirectHandler = new RedirectHandlerImpl(this) {
        @Override
        protected Class getRedirectPageByCode(String code) {
            switch (code) {
                case "016003":
                case "016072":
                case "016073":
                case "017004":
                    return AddCardFragment.class;
            }
            return null;
        }
    };

    /**
     * Flow type taken from the "type" intent extra, defaulting to 0; the value 8 marks the one-key
     * add-card flow.
     */
    private int type;

    /**
     * Closes this activity when the one-key add-card flow broadcasts that it is finished.
     */
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        setContentView(R.layout.epaysdk_actv_full_fragment);
        type = getIntent().getIntExtra("type", 0);
        IntentFilter intentFilter = new IntentFilter("action_one_key_add_card_finish");
        // LocalBroadcastManager.getInstance returns one singleton for any context, so the
        // unregister in onDestroy, which passes the activity, removes this same registration.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(finishReceiver, intentFilter);

        // Without a short password the content is shown only after the setPwd controller succeeds;
        // otherwise the activity exits with that controller's code and message.
        if (BaseData.hasShortPwd) {
            showContentFragment();
        } else {
            ControllerRouter.route("setPwd", this, ControllerJsonBuilder.getSetPwdJson(true, false), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult controllerResult) {
                    if (controllerResult.isSuccess) {
                        try {
                            PayController controller = (PayController) ControllerRouter.getController("pay");
                            if (controller != null) {
                                // The encoded password is kept on the pay controller so
                                // setShortPwd can send it to the server later; if "psw" is absent,
                                // the JSONException ends the flow with exit code FC1003.
                                controller.setEncodedShortPwd(controllerResult.otherParams.getString("psw"));
                            }
                            showContentFragment();
                        } catch (JSONException e) {
                            ExceptionUtil.handleException(e, "EP1930_P");
                            dealExitEvent("FC1003", "SDK内部出现错误退出");
                        }
                    } else {
                        dealExitEvent(controllerResult.code, controllerResult.msg);
                    }
                }
            });
        }
        // Starts in both branches, so the upload runs while the user may still be setting a
        // password.
        uploadRiskInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    private void showContentFragment() {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        // A preselected bank takes the bank-list path, and that path can still fall back to the
        // first fragment.
        if (controller != null && controller.hasSelectedBank) {
            loadSupportBanks();
        } else {
            setContentFragment(getFirstFragment());
        }
    }

    private void uploadRiskInfo() {
        String riskInfoSwitch = ConfigQuery.getInstance().query("epaysdk_aos_risk_info_switch");
        // Only the exact value "OFF" disables the upload; a null or any other value lets it
        // proceed.
        if ("OFF".equals(riskInfoSwitch)) {
            return;
        }
        HttpClient.startRequest("upload_risk_info.htm", new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                // The request body is built when the client asks for it; if toJson returns null,
                // the body goes out without a riskInfo entry, and a JSON error is logged while the
                // partial body is still returned.
                RiskInfo riskInfo = RiskInfo.createRiskInfo(CardPayActivity.this);
                JSONObject resJson = new JsonBuilder().build();
                try {
                    JSONObject riskJson = riskInfo.toJson();
                    if (riskJson != null) {
                        riskJson.put("type", "DeviceExtraInfo");
                        resJson.put("riskInfo", riskJson);
                    }
                } catch (JSONException e) {
                    ExceptionUtil.handleException(e, "EP1931");
                }
                return resJson;
            }
        }, false, null, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity context, Object res) {

            }
        });
    }

    @Override
    public Fragment getFirstFragment() {
        return new AddCardFragment();
    }

    @Override
    protected void exitDialogLeftClick() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The quit/continue click is tracked only when the visible fragment is the add-card page.
        if (f instanceof AddCardFragment) {
            ((AddCardFragment) f).trackEvent("cancelPop", "quitButton", "click", null);
        }
        // Only the left button exits; the right button just records the click and leaves the user
        // in the flow.
        realExit();
    }

    @Override
    protected void exitDialogRightClick() {
        Fragment f = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        if (f instanceof AddCardFragment) {
            ((AddCardFragment) f).trackEvent("cancelPop", "continueButton", "click", null);
        }
    }

    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE customCode) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(customCode, this));
        }
    }

    /**
     * Hands the exit to the pay controller; with no controller registered the activity simply
     * finishes.
     */
    public void dealExitEvent(String code, String msg) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.deal(new BaseEvent(code, msg, this));
        } else {
            finish();
        }
    }

    @Override
    protected String getExitDialogMsg() {
        return getString(R.string.epaysdk_quit_addcard_warming);
    }

    @Override
    protected String interceptExitDialogLeft() {
        return getString(R.string.epaysdk_exit);
    }

    @Override
    protected String interceptExitDialogRight() {
        return getString(R.string.epaysdk_go_ahead_bind_card);
    }

    @Override
    public boolean isRedirectOccur(String code) {
        return redirectHandler.isRedirectOccur(code);
    }

    @Override
    public void handleRedirect(String code, String msg) {
        // The suggested-action event is recorded before the redirect is carried out.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", code, msg);
        redirectHandler.handleRedirect(code, msg);
    }

    /**
     * Stores the plain password on the controller and reads the encoded one saved by the setPwd
     * route. A non-empty encoded value is posted together with the "realname_popo" encode factor,
     * and goNextStep opens PayingActivity whatever its success flag. An empty value, as when the
     * user already had a short password or no controller exists, opens PayingActivity directly.
     */
    @Override
    public void setShortPwd(String pwd) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        String shortEncodePwd = null;
        if (controller != null) {
            shortEncodePwd = controller.getEncodedShortPwd();
            controller.shortPwd = pwd;
        }
        if (!TextUtils.isEmpty(shortEncodePwd)) {
            JSONObject param = new JsonBuilder().build();
            LogicUtil.jsonPut(param, "shortPayPwd", shortEncodePwd);
            LogicUtil.jsonPut(param, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey("realname_popo")));
            HttpClient.startRequest("set_short_pay_pwd.htm", param, false, CardPayActivity.this,
                    new SetPwdNetCallBack(this) {
                        @Override
                        protected void goNextStep(boolean isSuccess) {
                            PayingActivity.start(CardPayActivity.this);
                            CardPayActivity.this.finish();
                        }
                    });
        } else {
            PayingActivity.start(this);
            finish();
        }
    }

    /**
     * On a successful bank-list response, a bank whose style id matches the controller's selection
     * opens that bank's detail page; if none matches or no bank is selected, the add-card fragment
     * is shown.
     */
    protected void loadSupportBanks() {
        HttpClient.startRequest("query_gate_sign_bank_list.htm",
                new JsonBuilder().addBizType().build(), false, this,
                new NetCallback<QuerySupportAddBanksInfo>() {
                    @Override
                    public void success(FragmentActivity context, QuerySupportAddBanksInfo res) {
                        PayController controller = (PayController) ControllerRouter.getController("pay");
                        if (controller != null && controller.hasSelectedBank) {
                            SupportAddBank supportAddBank = findSupportBank(controller.selectedBankStyleId, res);
                            if (supportAddBank != null) {
                                jumpToBankDetail(supportAddBank);
                            } else {
                                setContentFragment(getFirstFragment());
                            }
                        } else {
                            setContentFragment(getFirstFragment());
                        }
                    }
                });
    }

    @Override
    public void startActivity(Intent intent) {
        // Registers the handler before every activity launch, so a hybrid page started from here
        // can report the one-key add-card result.
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardResultHandler.class);
        super.startActivity(intent);
    }

    public boolean isOneKeyAddCardType() {
        return type == 8;
    }

    /**
     * Linear search that returns the first bank whose bankStyleId matches; TextUtils.equals lets
     * two null ids match, and a null response or list yields null.
     */
    private SupportAddBank findSupportBank(String bankStyleId, QuerySupportAddBanksInfo res) {
        if (res != null && res.supportBanks != null) {
            for (SupportAddBank supportAddBank : res.supportBanks) {
                if (TextUtils.equals(supportAddBank.bankStyleId, bankStyleId)) {
                    return supportAddBank;
                }
            }
        }
        return null;
    }

    private void jumpToBankDetail(SupportAddBank bank) {
        // Identity info that is present but not identified is discarded before the jump;
        // identified or null info stays as it is.
        if (BaseData.identityInfo != null && !BaseData.identityInfo.identified) {
            BaseData.identityInfo = null;
        }
        // The bank is passed to the helper as its toString() text.
        new CardBankDetailHelper().jumpToCardBankDetail(this, bank.toString());
    }
}
