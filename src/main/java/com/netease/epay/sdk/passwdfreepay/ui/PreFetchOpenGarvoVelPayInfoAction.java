/*
 * Runs before the opening page. Unless the opening follows a payment, it first checks the demotion
 * config and may stop with a message. Otherwise it requests
 * open_passwd_free_pay_check_with_info.htm, finishes the entrance activity on success and launches
 * OpenGarvoVelPayActivity with the returned info. Failures and demotion both end in a message
 * dialog, and dismissing it sends the code and message to the controller registered as
 * openGarvoVelPay.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.PasswdFreePayDemotionConfig;
import com.netease.epay.sdk.base.ui.AbsPreCheckAction;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.passwdfreepay.OpenGarvoVelPayController;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.OpenBaseInfo;

import org.json.JSONObject;

/**
 * Entrance step for opening. It checks the demotion config, then fetches OpenBaseInfo and opens
 * OpenGarvoVelPayActivity. On failure it shows a message whose dismissal ends the flow through
 * the controller.
 */
public class PreFetchOpenGarvoVelPayInfoAction extends AbsPreCheckAction {
    /**
     * Cast once in the constructor. execute reads openAfterPay from it, while the other methods
     * look the controller up again by key.
     */
    final OpenGarvoVelPayController controller;

    public PreFetchOpenGarvoVelPayInfoAction(SdkActivity act, BaseController controller) {
        super(act, controller);
        // The controller passed in must be an OpenGarvoVelPayController, or the cast throws.
        this.controller = (OpenGarvoVelPayController) controller;
    }

    private void gotoOpenPage(OpenBaseInfo openBaseInfo) {
        // Looked up again from ControllerRouter, so the page opens only while the controller is
        // still registered.
        OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
        if (controller == null) {
            ExceptionUtil.uploadSentry("EP2102");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
            return;
        }
        OpenGarvoVelPayActivity.launch(act, openBaseInfo);
    }

    private void showDialogTips(String code, String message) {
        // Dismissing the message is what ends the flow; showing it reports nothing by itself.
        LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance(code, message, (retCode, retDesc) -> {
            OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
            if (controller == null) {
                ExceptionUtil.uploadSentry("EP2102");
                ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
                return;
            }
            // The event carries act, so the controller's deal finishes this activity as well.
            controller.deal(new BaseEvent(code, message, act));
        }), act);
    }

    @Override
    public void execute() {
        // The demotion check applies only when openAfterPay is false.
        if (!controller.openAfterPay && PasswdFreePayDemotionConfig.query().openDemotion()) {
            String misBlockTip = PasswdFreePayDemotionConfig.query().getOpenDemotionTips();
            // An empty configured tip falls back to the string resource.
            showDialogTips("FC2204", TextUtils.isEmpty(misBlockTip) ?
                    act.getString(R.string.epaysdk_open_passwd_free_fail_tips) : misBlockTip);
            return;
        }

        JSONObject jo = new JsonBuilder().build();
        // No fields are added to the built request body.
        HttpClient.startRequest("open_passwd_free_pay_check_with_info.htm", jo,
                false, act, new AbsNetCallback<OpenBaseInfo>() {
                    @Override
                    public void success(FragmentActivity act, OpenBaseInfo openBaseInfo) {
                        // The entrance activity is finished before the data is checked, so it
                        // closes whether the page opens or the SDK fails.
                        PreFetchOpenGarvoVelPayInfoAction.this.act.finish();
                        // Both the body and its garvoVelPayInfo must be present; otherwise
                        // EP2101 and FC2203 are reported.
                        if (null == openBaseInfo || null == openBaseInfo.garvoVelPayInfo) {
                            ExceptionUtil.uploadSentry("EP2101");
                            ExitUtil.failCallback("FC2203", "服务器返回数据有误");
                            return;
                        }

                        gotoOpenPage(openBaseInfo);
                    }

                    @Override
                    public void onUnhandledFail(FragmentActivity act, NewBaseResponse response) {
                        // Unhandled server failures keep the server's retcode; only an empty
                        // retdesc is replaced by the fixed text.
                        showDialogTips(response.retcode,
                                TextUtils.isEmpty(response.retdesc) ? "示例钱包免密能力尚在测试阶段，未对全部用户开放，敬请期待！" : response.retdesc);
                    }
                });
    }
}
