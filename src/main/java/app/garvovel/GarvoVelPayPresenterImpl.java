/*
 * Presents the screen for turning on password-free pay. It reads base info from the host
 * activity's intent, sends the open request with the password and pay sequence ids, and reports
 * each outcome to the controller registered under "openGarvoVelPay". Pay sequence ids come from
 * the host activity when it implements PaySequenceHost and holds a non-empty list. Otherwise they
 * come from baseInfo's default list, which is available only after loadBaseInfo has run. Whenever
 * the view or its activity is gone, an action stops through isHostGone, which exits with FC2201.
 */
package app.garvovel;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.AbsNetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.ToastUtil;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.passwdfreepay.OpenGarvoVelPayController;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;
import com.netease.epay.sdk.passwdfreepay.model.OpenBaseInfo;
import com.netease.epay.sdk.passwdfreepay.model.OpenResponseInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GarvoVelPayPresenterImpl implements PasswdPayPresenter {


    /**
     * The screen this presenter drives. It is set once in the constructor and never cleared here.
     */
    private PasswdPayView view;
    /**
     * Null until loadBaseInfo runs, and still null after it if the intent lacks the extra.
     */
    private OpenBaseInfo baseInfo;

    public GarvoVelPayPresenterImpl(PasswdPayView view) {
        this.view = view;
    }


    /**
     * Returns null when baseInfo, its garvoVelPayInfo, or the default list is missing.
     */
    private List<String> collectDefaultPaySequenceIds() {
        if (baseInfo != null && baseInfo.garvoVelPayInfo != null && baseInfo.garvoVelPayInfo.defaultPaySequenceList != null) {
            return toIdList(baseInfo.garvoVelPayInfo.defaultPaySequenceList);
        }
        return null;
    }


    /**
     * When it returns true, it has already reported EP2103 and ended the flow, so callers must
     * return at once.
     */
    private boolean isHostGone() {
        if (view == null || view.getHostActivity() == null) {
            ExceptionUtil.uploadSentry("EP2103");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
            return true;
        }
        return false;
    }


    @Override
    public void cancelOpen() {
        if (isHostGone()) return;
        // The host is finished before the controller is looked up, so the screen closes even when
        // no controller is registered.
        view.finishHost();
        OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
        if (controller == null) {
            ExceptionUtil.uploadSentry("EP2102");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
            return;
        }
        // FC0000 marks a cancel by the user rather than an error.
        controller.deal(new BaseEvent("FC0000", "用户手动退出该业务"));
    }

    @Override
    public void loadBaseInfo() {
        if (isHostGone()) return;

        Intent intent = view.getHostActivity().getIntent();
        if (intent != null) {
            // A missing extra yields null, which onInfoLoaded treats as bad server data.
            baseInfo = (OpenBaseInfo) intent.getSerializableExtra("extra_key_base_pay_info");
            view.onInfoLoaded(baseInfo);
        } else {
            // Without an intent, onInfoLoaded is never called and the flow ends with FC2201.
            ExceptionUtil.uploadSentry("EP2104");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
        }
    }

    @Override
    public void submitPassword(String password) {
        if (isHostGone()) return;

        JSONObject object = new JsonBuilder()
                .build();
        // The body is the JsonBuilder base object plus three fields: the password, the challenge
        // type "paypwd" and the pay sequence ids.
        LogicUtil.jsonPut(object, "payPwdAes", password);
        LogicUtil.jsonPut(object, "challengeType", "paypwd");
        LogicUtil.jsonPut(object, "defaultPaySequence", new JSONArray(getPaySequenceIds()));

        // The callback receives the activity, so the toasts and strings below do not depend on the
        // view field.
        HttpClient.startRequest("open_passwd_free_pay.htm", object, false, view.getHostActivity(), new AbsNetCallback<OpenResponseInfo>() {

            @Override
            public void success(FragmentActivity activity, OpenResponseInfo returnValue) {
                // The controller is looked up again here because it is only needed once the
                // request has finished.
                OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
                if (controller == null) {
                    ExceptionUtil.uploadSentry("EP2102");
                    ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
                    return;
                }
                BaseEvent event = new BaseEvent(BaseEvent.SUCCESS_CODE, activity.getString(R.string.epaysdk_open_success), activity);
                JSONObject jsonObject = new JSONObject();
                // The result shape depends on controller.openAfterPay. When true, the event carries the
                // server's garvoVelPayStatus. When false, this screen is updated, a toast is
                // shown and isOpenStatus 1 is sent.
                if (controller.openAfterPay) {
                    LogicUtil.jsonPut(jsonObject, "garvoVelPayStatus", returnValue.garvoVelPayStatus);
                } else {
                    view.onOpenSuccess();
                    ToastUtil.show(activity, R.string.epaysdk_open_success);
                    LogicUtil.jsonPut(jsonObject, "isOpenStatus", 1);
                }
                event.obj = jsonObject;
                controller.deal(event);
            }

            @Override
            public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
                handleFail(activity);
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                handleFail(activity);
            }


            private void handleFail(FragmentActivity activity) {
                OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
                if (controller == null) {
                    ExceptionUtil.uploadSentry("EP2102");
                    ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
                    return;
                }
                BaseEvent event = new BaseEvent("FC2205", activity.getString(R.string.epaysdk_open_fail), activity);
                // This mirrors success. When openAfterPay is false, only a toast is shown. When true, the
                // event carries garvoVelPayStatus "fail".
                if (!controller.openAfterPay) {
                    ToastUtil.show(activity, R.string.epaysdk_open_fail);
                } else {
                    JSONObject jsonObject = new JSONObject();
                    LogicUtil.jsonPut(jsonObject, "garvoVelPayStatus", "fail");
                    event.obj = jsonObject;
                }
                controller.deal(event);
            }
        });
    }

    /**
     * For example, a host list with ids "a" and "b" gives ["a", "b"]. An empty host list falls
     * back to the default list. When neither list is present, the result is null.
     */
    public List<String> getPaySequenceIds() {
        // instanceof is false for a null activity, so that case falls through to the default list.
        if (view != null && view.getHostActivity() instanceof PaySequenceHost) {
            PaySequenceHost paySequenceHost = (PaySequenceHost) view.getHostActivity();
            List<DefaultPaySequence> paySequences = paySequenceHost.getPaySequence();
            if (paySequences != null && paySequences.size() > 0)
                return toIdList(paySequences);
        }
        return collectDefaultPaySequenceIds();
    }


    @Override
    public void showPaySequence() {
        if (view == null || !(view.getHostActivity() instanceof PaySequenceHost)) return;
        PaySequenceHost paySequenceHost = (PaySequenceHost) view.getHostActivity();
        if (paySequenceHost.getPaySequence() != null && paySequenceHost.getPaySequence().size() > 0) {
            paySequenceHost.onEditPaySequence(paySequenceHost.getPaySequence());
        } else if (baseInfo != null && baseInfo.garvoVelPayInfo != null) {
            paySequenceHost.onEditPaySequence(baseInfo.garvoVelPayInfo.defaultPaySequenceList);
        }
    }

    /**
     * Returns one id per item, keeping order and duplicates. An empty list gives an empty result
     * and a null list gives null.
     */
    private List<String> toIdList(List<DefaultPaySequence> list) {
        if (list == null) return null;
        List<String> resultList = new ArrayList<>();
        for (DefaultPaySequence item : list) {
            resultList.add(item.id);
        }
        return resultList;
    }
}
