/*
 * Hosts the add-card flow. On creation it registers a local-broadcast finish receiver, then shows
 * AddCardFragment at once if the forget-password extra is set or the "card" controller already
 * holds a short pay password. Otherwise it fetches account info and, when the account has no short
 * password, routes to the "setPwd" controller first. Failures and user exits are reported to
 * AddOrVerifyCardController as BaseEvents. When setShortPwd is called, the activity broadcasts the
 * quick-pay id, submits any pending short password, hands a ShortPwdEvent to the controller and
 * finishes.
 */
package com.netease.epay.sdk.card.ui;

import app.cardbind.AddCardFragment;
import app.cardbind.OneKeyAddCardResultHandler;
import app.cardbind.ShortPwdEvent;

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
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.hybrid.Hybrid;
import com.netease.epay.sdk.base.model.AccountInfoDto;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.IParamsCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.risk_info.RiskInfo;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.RedirectHandler;
import com.netease.epay.sdk.base.util.RedirectHandlerImpl;
import com.netease.epay.sdk.base_card.biz.IShortPwdConfig;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;
import com.netease.epay.sdk.together.SetPwdNetCallBack;

import org.json.JSONException;
import org.json.JSONObject;

public class AddCardActivity extends FragmentLayoutActivity implements ICardConfigMade, RedirectHandler, IShortPwdConfig {

    /**
     * Built on first use by getConfig from the launch intent's "type" extra, then cached for the
     * activity's lifetime.
     */
    AddCardConfig config;

    /**
     * Maps a server retcode to a redirect page: only the four listed codes map to AddCardFragment,
     * and any other code gets null from here.
     */
    private RedirectHandler redirectHandler = new RedirectHandlerImpl(this) {

        @Override
        protected Class<?> getRedirectPageByCode(String code) {
            switch (code) {
                case "016003":
                case "016072":
                case "016073":
                case "017004":
                    return AddCardFragment.class;
                default:
                    return null;
            }
        }
    };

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
    protected void exitDialogLeftClick() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // The quit click is tracked only when the current content fragment is an AddCardFragment;
        // other fragments exit without tracking.
        if (fragment instanceof AddCardFragment) {
            ((AddCardFragment) fragment).trackEvent("cancelPop", "quitButton", "click", null);
        }
        realExit();
    }

    @Override
    protected void exitDialogRightClick() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_content);
        // Unlike the left button, no realExit follows, so this handler only tracks the click.
        if (fragment instanceof AddCardFragment) {
            ((AddCardFragment) fragment).trackEvent("cancelPop", "continueButton", "click", null);
        }
    }

    @Override
    protected boolean isTransparentStatusBar() {
        return false;
    }

    @Override
    public AddCardConfig getConfig() {
        // Falls back to type 3 when there is no intent or the extra is missing.
        if (config == null) {
            Intent intent = getIntent();
            config = AddCardConfig.getAddCardConfigByType(intent != null ? intent.getIntExtra("type", 3) : 3);
        }
        return config;
    }

    @Override
    public Fragment getFirstFragment() {
        // No first fragment is supplied here; onCreateSdkActivity sets the content through
        // setContentFragment once the short-password state is known.
        return null;
    }

    @Override
    public void exitNotify(ErrorConstant.CUSTOM_CODE code) {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        // If the "card" controller is gone, nothing is reported and this method does not close the
        // activity.
        if (controller != null) {
            controller.deal(new BaseEvent(code, this));
        }
    }

    @Override
    public void handleRedirect(String retcode, String retdesc) {
        // Every redirect is tracked before delegating, including codes the handler maps to null.
        DATrackUtil.trackSuggestActionOccur("triggerSuggestAction", retcode, retdesc);
        redirectHandler.handleRedirect(retcode, retdesc);
    }

    @Override
    public boolean isRedirectOccur(String retcode) {
        return redirectHandler.isRedirectOccur(retcode);
    }

    //监听finish的广播接收器
    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AddCardActivity.this.finish();
        }
    };

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        super.onCreateSdkActivity(savedInstanceState);

        IntentFilter intentFilter = new IntentFilter("action_one_key_add_card_finish");
        // Lets the one-key add-card flow close this activity through a local broadcast; onDestroy
        // unregisters the receiver.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(this.finishReceiver, intentFilter);

        // The forget-password path skips the account check and opens the form directly.
        if (getIntent() != null && getIntent().getBooleanExtra("intent_AddCard_isforgetPwd", false)) {
            setContentFragment(new AddCardFragment());
            return;
        }
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        // A short password already held by the controller skips the account request; setShortPwd
        // later submits it to the server.
        if (controller != null && !TextUtils.isEmpty(controller.getShortPayPwd())) {
            setContentFragment(new AddCardFragment());
            return;
        }

        // Asks the server whether the account already has a short pay password, which decides
        // between showing the form and routing to password setup.
        HttpClient.startRequest("get_account_info.htm", AddOrVerifyCardController.createRequestBuilder().build(), false, this, new NetCallback<AccountInfoDto>() {
            @Override
            public void success(FragmentActivity activity, AccountInfoDto model) {
                AccountInfoDto.Info accountInfo = model.accountInfo;
                // With a null accountInfo no fragment is set.
                if (accountInfo != null) {
                    if (accountInfo.hasShortPwd) {
                        setContentFragment(new AddCardFragment());
                    } else {
                        JSONObject setPwdJson = ControllerJsonBuilder.getSetPwdJson(true, false);
                        // On success, the "psw" from the set-password result is stored on the card
                        // controller so that setShortPwd can submit it later.
                        ControllerRouter.route("setPwd", AddCardActivity.this, setPwdJson, new ControllerCallback() {
                            @Override
                            public void dealResult(ControllerResult controllerResult) {
                                if (controllerResult.isSuccess) {
                                    try {
                                        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
                                        if (controller != null) {
                                            controller.setShortPayPwd(controllerResult.otherParams.getString("psw"));
                                        }
                                        setContentFragment(new AddCardFragment());
                                    } catch (JSONException e) {
                                        ExceptionUtil.handleException(e, "EP0408");
                                        exitWithError("FC0502", "SDK内部出现错误退出");
                                    }
                                } else {
                                    // Passes on the set-password controller's own code and
                                    // message.
                                    exitWithError(controllerResult.code, controllerResult.msg);
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onResponseArrived() {
                super.onResponseArrived();
                // The risk-info upload starts here, after the base callback's own handling of the
                // response.
                uploadRiskInfo();
            }

            @Override
            public boolean parseFailureBySelf(NewBaseResponse model) {
                // A failed account query ends the flow with the server's own retcode and retdesc.
                exitWithError(model.retcode, model.retdesc);
                return true;
            }
        });
    }

    @Override
    public void setShortPwd(String shortPwd) {
        // A non-empty value is broadcast under "quickPayId" to local listeners of the add-card
        // success action before the controller is consulted.
        if (!TextUtils.isEmpty(shortPwd)) {
            Intent intent = new Intent("com.netease.epay.sdk.add.card.suc");
            intent.putExtra("quickPayId", shortPwd);
            LocalBroadcastManager.getInstance(AddCardActivity.this).sendBroadcast(intent);
        }

        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            // A short password collected earlier must be submitted to the server before finishing,
            // and the outcome reaches finishWithShortPwd as isShortPayPwdSetSuccess.
            final String openShortPwd = controller.getShortPayPwd();
            if (!TextUtils.isEmpty(openShortPwd)) {
                final JSONObject request = new JsonBuilder().build();
                LogicUtil.jsonPut(request, "shortPayPwd", openShortPwd);
                // The encode factor comes from the business tied to the "realname_popo" controller
                // key.
                LogicUtil.jsonPut(request, "shortPwdEncodeFactor", LogicUtil.getFactor(ControllerRouter.getBusByCtrlKey("realname_popo")));
                HttpClient.startRequest("set_short_pay_pwd.htm", request, false, this, new SetPwdNetCallBack(this) {

                    @Override
                    protected void goNextStep(boolean isShortPayPwdSetSuccess) {
                        finishWithShortPwd(controller, isShortPayPwdSetSuccess, shortPwd);
                    }
                });
            } else {
                // With no pending password, the event reports shortPwdSet as false without a
                // request.
                finishWithShortPwd(controller, false, shortPwd);
            }
        } else {
            // Without a controller there is nothing to notify, so the activity just closes.
            finish();
        }

    }

    /**
     * Packs the quick-pay id and whether the short password was set into a ShortPwdEvent, sends it
     * to the controller with the success code, then finishes; controller must be non-null here.
     */
    private void finishWithShortPwd(AddOrVerifyCardController controller, boolean result, String shortPwd) {
        ShortPwdEvent shortPwdEvent = new ShortPwdEvent();
        shortPwdEvent.quickPayId = shortPwd;
        shortPwdEvent.shortPwdSet = result;
        BaseEvent baseEvent = new BaseEvent(BaseEvent.SUCCESS_CODE, "", this);
        baseEvent.obj = shortPwdEvent;
        controller.deal(baseEvent);
        AddCardActivity.this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateSdkActivity, so the receiver does not outlive the
        // activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(finishReceiver);
    }

    @Override
    public void startActivity(Intent intent) {
        // Every launch from this activity first registers OneKeyAddCardResultHandler, so a hybrid page
        // opened here can send "oneKeyAddCardResult".
        Hybrid.addHandlerType("oneKeyAddCardResult", OneKeyAddCardResultHandler.class);
        super.startActivity(intent);
    }


    /**
     * Sends the failure code and message to the card controller; the activity finishes itself only
     * when no controller exists.
     */
    public void exitWithError(String code, String msg) {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) {
            controller.deal(new BaseEvent(code, msg, this));
        } else {
            finish();
        }
    }

    private void uploadRiskInfo() {
        // A remote config value of "OFF" disables the upload; any other value, including none,
        // lets it run.
        if ("OFF".equals(ConfigQuery.getInstance().query("epaysdk_aos_risk_info_switch"))) {
            return;
        }
        // The parameters come from the callback: the base request plus a riskInfo object tagged
        // with type DeviceExtraInfo.
        HttpClient.startRequest("upload_risk_info.htm", new IParamsCallback() {
            @Override
            public JSONObject getJsonObject() {
                RiskInfo riskInfo = RiskInfo.createRiskInfo(AddCardActivity.this);
                JSONObject params = AddOrVerifyCardController.createRequestBuilder().build();
                try {
                    JSONObject jsonRiskInfo = riskInfo.toJson();
                    if (jsonRiskInfo != null) {
                        jsonRiskInfo.put("type", "DeviceExtraInfo");
                        params.put("riskInfo", jsonRiskInfo);
                    }

                } catch (JSONException e) {
                    // A JSON error only prints the stack trace, and params is still returned
                    // without riskInfo.
                    e.printStackTrace();
                }
                return params;
            }
        }, false, null, new NetCallback<Object>() {
            // With a null activity and an empty success handler, the upload's outcome never
            // affects the flow.
            @Override
            public void success(FragmentActivity activity, Object model) {

            }
        });
    }
}
