/*
 * Turns each parsed network response into the next step of the flow. On success it stores any
 * extra H5 data in the shared static BaseData and passes the result to the callback. On failure it
 * records telemetry and then routes by return code: re-send with full parameters, exit the
 * business, let the callback handle it, run the risk controller, offer a retry dialog, or show an
 * alert. parseFailure needs an EpayNetRequest in the OkHttp request tag, and it reads the top
 * CustomerDataBus from ControllerRouter.
 */
package com.netease.epay.sdk;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import okhttp3.Request;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.core.CoreData;
import com.netease.epay.sdk.base.error.ErrorCodeUtil;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.network.EpayNetRequest;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.INetCallback;
import com.netease.epay.sdk.base.network.IParseCallback;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.qconfig.CallresultWhitelist;
import com.netease.epay.sdk.base.simpleimpl.TwoBtnFragCallback;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.datac.SWBuilder;
import com.netease.epay.sdk.datac.soldier.PacManHelper;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ResponseParser implements IParseCallback {

    @Override
    public <T> void parse(FragmentActivity activity, NewBaseResponse<T> newBaseResponse, final Request okRequest, final JSONObject originParam, final INetCallback<T> callback) {
        try {
            // 服务器未返回值
            if (newBaseResponse == null) {
                // A missing response is reported and replaced with a failure response, so it takes
                // the normal failure path below instead of reaching the callback as null.
                ExceptionUtil.uploadSentry("EP1824");
                newBaseResponse = new NewBaseResponse<>("FC0004", "服务器返回数据有误");
            }
            // 业务成功
            if (newBaseResponse.isSuccess()) {
                if (!TextUtils.isEmpty(newBaseResponse.extraH5Data))
                    BaseData.extraH5Data = newBaseResponse.extraH5Data;
                // The callback runs before the call-result trace, so an exception thrown by the
                // callback skips the trace and is caught below.
                callback.success(activity, newBaseResponse.result);
                traceCallResult(okRequest, newBaseResponse);
            } else {
                // 业务失败
                parseFailure(activity, newBaseResponse, okRequest, originParam, callback, null);
            }
        } catch (Exception e) {
            // Any exception, including one thrown from callback code, is reported under this code
            // and not rethrown, so the caller never sees it.
            ExceptionUtil.handleException(e, "EP1823");
        }
    }

    @Override
    public void parseFailure(FragmentActivity activity, NewBaseResponse newBaseResponse, Request okRequest, JSONObject originParam,
                             final INetCallback callback, Exception failureException) {

        // The trace runs first, before any early return, so every failure on a whitelisted URL is
        // tracked even when the request has no EpayNetRequest tag.
        traceCallResult(okRequest, newBaseResponse);

        String msg = newBaseResponse.retdesc;
        // The exception text is added only to the telemetry message; the response's own retdesc,
        // which the dialogs and callbacks show, is not changed.
        if (failureException != null) {
            msg += (" " + failureException.getMessage());
        }
        final EpayNetRequest epayNetRequest = (EpayNetRequest) okRequest.tag();
        // Without an EpayNetRequest tag there is no URL to retry and no isHome flag, so no
        // telemetry, retry or UI is produced.
        if (epayNetRequest == null) {
            return;
        }

        String platformId = null, sessionId = null, appPlatformId = null, orderId = null, quickPayId = null;
        // optString gives an empty string for a missing key, so these stay null only when
        // reqParams itself is null.
        if (epayNetRequest.reqParams != null) {
            platformId = epayNetRequest.reqParams.optString("platformId");
            sessionId = epayNetRequest.reqParams.optString("sessionId");
            appPlatformId = epayNetRequest.reqParams.optString("appPlatformId");
            orderId = epayNetRequest.reqParams.optString("orderId");
            quickPayId = epayNetRequest.reqParams.optString("quickPayId");
        }

        String actionUrl = okRequest.url() == null ? "unknown_url" : okRequest.url().toString();
        sendSoldier(actionUrl, newBaseResponse.retcode, msg, newBaseResponse.clientRequestId, newBaseResponse.serverRequestId);

        // This code means the server wants the full parameters. Lite mode is switched off on the
        // top bus, appMeta and deviceInfo are added only if absent, and an existing useLiteParam
        // is overwritten with false. The same originParam object, changed in place, is then
        // re-sent with the same callback.
        if ("000025".equals(newBaseResponse.retcode)) {
            CustomerDataBus topBus = ControllerRouter.getTopBus();
            topBus.useLiteParam = false;
            try {
                if (!originParam.has("appMeta")) {
                    originParam.put("appMeta", BaseData.getAppMeta());
                }
                if (!originParam.has("deviceInfo")) {
                    originParam.put("deviceInfo", BaseData.getDeviceInfo());
                }
                if (originParam.has("useLiteParam")) {
                    originParam.put("useLiteParam", topBus.useLiteParam);
                }
            } catch (Exception e) {
                ExceptionUtil.handleException(e, "EP1825");
            }
            HttpClient.startRequest(epayNetRequest.url, originParam, false, activity, callback);
            return;
        }

        // Runs before every handler below, so the exit path and the callbacks all receive the
        // response after this step.
        ErrorCodeUtil.addGuideLinkIfNeed(newBaseResponse);

        // For any biz type except -2 this code ends the business at once. With type -2 it falls
        // through to the normal handling.
        if (("060070".equals(newBaseResponse.retcode)) && CoreData.biz.type() != -2) {
            ExitUtil.failCallback(newBaseResponse.retcode, newBaseResponse.retdesc);
            return;
        }

        // 处理一些总控
        if (callback.parseFailureBySelf(newBaseResponse)) {
            return;
        }

        // No dialog or controller can be shown without an activity, so the callback gets the
        // failure with a null activity.
        if (activity == null) {
            callback.onUnhandledFail(null, newBaseResponse);
            return;
        }

        // 风控处理
        if ("050003".equals(newBaseResponse.retcode)) {
            CustomerDataBus riskBus = null;
            // A separate bus is built only when the request carried a session id that differs from
            // the top bus. An empty id from a missing key also counts as different.
            if (sessionId != null && !sessionId.equals(ControllerRouter.getTopBus().sessionId)) {
                // 请求中带了不同的sessionId，新建一个bus
                riskBus = new CustomerDataBus();
                riskBus.sessionId = sessionId;
                riskBus.appPlatformId = appPlatformId;
                riskBus.orderPlatformId = platformId;
                riskBus.orderId = orderId;
            }
            if (!TextUtils.isEmpty(quickPayId)) {
                newBaseResponse.quickPayId = quickPayId;
            }
            // The risk controller's result decides the next step. On success the original request
            // is re-sent with the same callback, and face-detection output is merged in first only
            // when the response allows that switch. On failure the controller's code and message
            // go to onRiskBlock.
            ControllerRouter.route("risk", activity, ControllerJsonBuilder.getRiskJson(originParam, newBaseResponse, riskBus), new ControllerCallback() {
                @Override
                public void dealResult(ControllerResult controllerResult) {
                    if (controllerResult.isSuccess) {
                        if (newBaseResponse.allowSwitchVerifyItem2FaceDetect) {
                            // 把人脸识别结果也放入请求中，重新请求
                            if (controllerResult.otherParams != null) {
                                Iterator<String> it = controllerResult.otherParams.keys();
                                while (it.hasNext()) {
                                    String next = it.next();
                                    Object value = controllerResult.otherParams.opt(next);
                                    // Keys from the controller result overwrite any keys of the
                                    // same name in originParam.
                                    LogicUtil.jsonPut(originParam, next, value);
                                }
                            }
                        }
                        HttpClient.startRequest(epayNetRequest.url, originParam, false, activity, callback);
                    } else {
                        callback.onRiskBlock(activity, new NewBaseResponse<>(controllerResult.code, controllerResult.msg));
                    }
                }
            });
        } else if ("060006".equals(newBaseResponse.retcode) || "060007".equals(newBaseResponse.retcode)) {  // 提示用户选择
            // The retry callback keeps this parser, the activity, the callback and the response,
            // so the user's choice in the two-button dialog can act on them.
            LogicUtil.showFragmentInActivity(getTwoBtnFragment(new RetryCallback(this, activity, callback, newBaseResponse)), activity);
        } else {
            // The callback can take over here, for example for the home request; returning true
            // skips the alert and exit handling below.
            if (callback.onSuggestionError(activity, okRequest.url().toString(), newBaseResponse, epayNetRequest.isHome))
                return;
            if (ErrorConstant.alertErrorList.contains(newBaseResponse.retcode)) {
                showAlert(newBaseResponse, activity);
            } else if (ErrorConstant.gobalExitErrorCodes.contains(newBaseResponse.retcode)) {
                // Temporarily kept activities are released before the exit callback runs, so they
                // are not kept alive after the business ends.
                FrameworkActivityManager.getInstance().removeAllTempKeepActivityClass();
                Constants.EXIT_CALLBACK.callback(newBaseResponse.retcode, newBaseResponse.retdesc);
            } else {
                // 主页面弹框提示，弹框失败则直接退出
                if (epayNetRequest.isHome) {
                    // For the home request a failure must be shown; if the alert cannot be added
                    // to the activity, the business exits directly.
                    boolean showAlertSuc = showAlert(newBaseResponse, activity);
                    if (!showAlertSuc)
                        Constants.EXIT_CALLBACK.callback(newBaseResponse.retcode, newBaseResponse.retdesc);
                } else {
                    callback.onUnhandledFail(activity, newBaseResponse);
                }
            }
        }
    }

    /**
     * Sends one telemetry record with the URL, code, message and both request ids. It is protected
     * so subclasses can replace the reporting.
     */
    protected void sendSoldier(String actionUrl, String errorcode, String errorDes, String clientRequestId, String serverRequestId) {
        PacManHelper.eat(new SWBuilder().actionURL(actionUrl).errorCode(errorcode).
                errorDes(errorDes).extra("clientRequestId", clientRequestId).extra("serverRequestId", serverRequestId).build());
    }

    /**
     * The returned flag is whether the fragment could be shown. The fragment gets the global exit
     * callback, so dismissing the alert ends the business.
     */
    protected boolean showAlert(NewBaseResponse newBaseResponse, FragmentActivity activity) {
        return LogicUtil.showFragmentInActivity(OnlyMessageFragment.getInstance
                (newBaseResponse.retcode, newBaseResponse.retdesc, Constants.EXIT_CALLBACK), activity);
    }

    private void traceCallResult(Request okRequest, NewBaseResponse newBaseResponse) {
        // Only tagged SDK requests whose URL is on the call-result whitelist are tracked; every
        // other request returns early.
        if (okRequest == null || okRequest.tag() == null || !(okRequest.tag() instanceof EpayNetRequest))
            return;

        if (newBaseResponse == null) {
            return;
        }

        EpayNetRequest epayNetRequest = (EpayNetRequest) okRequest.tag();
        if (!CallresultWhitelist.isUrlInWhitelist(epayNetRequest.url)) {
            return;
        }

        Map<String, String> map = new HashMap<>();
        if (newBaseResponse.isSuccess()) {
            map.put("result", "success");
        } else {
            map.put("result", "fail");
            // A failure also records the whole response's toString as the description; a success
            // records only the outcome and timing.
            map.put("resultdesc", newBaseResponse.toString());
        }
        map.put("responseTime", String.valueOf(epayNetRequest.responseTime()));
        DATrackUtil.trackEvent("callResult", "DACategory_callResult", epayNetRequest.url, map);
    }

    /**
     * Protected hook so subclasses can supply a different two-button dialog for the 060006/060007
     * choice.
     */
    protected SdkFragment getTwoBtnFragment(TwoBtnFragCallback twoBtnCallback) {
        return TwoButtonMessageFragment.getInstance(twoBtnCallback);
    }

}
