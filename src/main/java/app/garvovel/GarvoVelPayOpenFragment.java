/*
 * Runs the screen for turning on password-free pay. onCreate makes the presenter, onCreateView
 * inflates the layout and binds the views, and onViewCreated asks the presenter to load base info.
 * That call returns through onInfoLoaded, which fills in the icon, service name, limit and
 * agreement links, so the views must be bound before it runs. Tapping open either submits the
 * controller's extra info directly or asks for the password first. The presenter then calls back
 * onOpenSuccess or finishHost. The fragment and the presenter share the controller registered
 * under "openGarvoVelPay", and its openAfterPay flag decides whether the ignore link is shown.
 */
package app.garvovel;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base.util.EpayClickableSpan;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.view.CommonItemLayout;
import com.netease.epay.sdk.base.view.LongCommonButton;
import com.netease.epay.sdk.base.view.NetLoadImageView;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.passwdfreepay.OpenGarvoVelPayController;
import com.netease.epay.sdk.passwdfreepay.R;
import com.netease.epay.sdk.passwdfreepay.model.OpenBaseInfo;

import org.json.JSONObject;

/**
 * Receives its own clicks and serves as the view for the presenter it creates; the presenter
 * reaches the host activity only through getHostActivity.
 */
public class GarvoVelPayOpenFragment extends FullSdkFragment implements PasswdPayView, View.OnClickListener {

    /**
     * Stays null until onCreate. onClick checks for null before using it.
     */
    private PasswdPayPresenter presenter;

    private NetLoadImageView iconImage;
    private TextView serviceNameView;
    private CommonItemLayout paySequenceItem;
    private CommonItemLayout payLimitItem;
    private TextView protocolView;
    private LongCommonButton openButton;
    private TextView ignoreView;


    /**
     * Ends the flow with FC2203 through the controller. If no controller is registered, it reports
     * EP2102 and exits through the SDK failure callback with FC2201 instead.
     */
    private void reportDataError() {
        OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
        if (controller == null) {
            ExceptionUtil.uploadSentry("EP2102");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
            return;
        }
        controller.deal(new BaseEvent("FC2203", "服务器返回数据有误"));
    }


    /**
     * Sets no arguments. The screen's data comes from the host activity's intent and from BaseData
     * when the presenter loads it.
     */
    public static GarvoVelPayOpenFragment newInstance() {
        return new GarvoVelPayOpenFragment();
    }

    /**
     * Routes to the password verification controller. Only a successful result whose obj is a
     * JSONObject leads to submitPassword, using its "pwd" field. Any other result is ignored and
     * the screen stays open.
     */
    private void verifyPassword() {
        ControllerRouter.route("verifyPwd", getContext(), ControllerJsonBuilder.getVerifyPwdWithResultJson(), new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult controllerResult) {
                if (controllerResult.isSuccess) {
                    Object obj = controllerResult.obj;
                    if (obj != null && obj instanceof JSONObject) {
                        String payPwdAes = ((JSONObject) obj).optString("pwd");
                        presenter.submitPassword(payPwdAes);
                    }
                }
            }
        });
    }


    @Override
    public FragmentActivity getHostActivity() {
        return getActivity();
    }

    /**
     * cancelOpen calls this only after isHostGone has confirmed that getActivity is non-null.
     */
    @Override
    public void finishHost() {
        getActivity().finish();
    }


    @Override
    public void onClick(View v) {
        // A click that arrives with no presenter is reported as EP2106 and dropped.
        if (presenter == null) {
            ExceptionUtil.uploadSentry("EP2106");
            return;
        }
        if (v.getId() == R.id.item_pay_sequence) {
            presenter.showPaySequence();
        } else if (v.getId() == R.id.btn_open) {
            // A non-empty value from controller.getExtraInfo() is submitted directly and skips the
            // verification screen. Otherwise the password is asked for first.
            OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
            if (controller != null && !TextUtils.isEmpty(controller.getExtraInfo())) {
                presenter.submitPassword(controller.getExtraInfo());
            } else {
                verifyPassword();
            }
        } else if (v.getId() == R.id.tv_ignore) {
            presenter.cancelOpen();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so that it exists before onViewCreated calls loadBaseInfo.
        presenter = new GarvoVelPayPresenterImpl(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is inherited from FullSdkFragment. Inflating with a null parent means the
        // layout root's own layout params are not applied.
        rootView = inflater.inflate(R.layout.epaysdk_frag_open_passwd_pay, null);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // loadBaseInfo calls onInfoLoaded synchronously, so it must run after bindViews has filled
        // the view fields.
        if (presenter != null)
            presenter.loadBaseInfo();
    }

    /**
     * Only the pay sequence item, the open button and, when allowed, the ignore link get this
     * fragment as their click listener. The other views are display-only.
     */
    private void bindViews(View view) {
        iconImage = view.findViewById(R.id.iv_icon);

        serviceNameView = view.findViewById(R.id.tv_service_name);

        paySequenceItem = view.findViewById(R.id.item_pay_sequence);
        paySequenceItem.setOnClickListener(this);

        payLimitItem = view.findViewById(R.id.item_pay_limit);

        protocolView = view.findViewById(R.id.tv_protocol);

        openButton = view.findViewById(R.id.btn_open);
        openButton.setOnClickListener(this);

        ignoreView = view.findViewById(R.id.tv_ignore);
        // The ignore link is shown and clickable only when the controller exists and its openAfterPay
        // is true. Otherwise it is hidden and gets no click handler.
        OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
        if (controller != null && controller.openAfterPay) {
            ignoreView.setVisibility(View.VISIBLE);
            ignoreView.setOnClickListener(this);
        } else {
            ignoreView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onInfoLoaded(OpenBaseInfo baseInfo) {
        // Missing info, or info without garvoVelPayInfo, counts as bad server data and ends the
        // flow through reportDataError.
        if (baseInfo != null && baseInfo.garvoVelPayInfo != null) {
            iconImage.setImageUrl(baseInfo.garvoVelPayInfo.platformIcon);
            serviceNameView.setText(baseInfo.garvoVelPayInfo.serviceContent);
            payLimitItem.setValue(baseInfo.garvoVelPayInfo.limitTips);

            //协议
            if (BaseData.garvoVelPayAgreements != null && BaseData.garvoVelPayAgreements.size() > 0) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(new SpannableString(getString(R.string.epaysdk_read_and_agree)));
                for (int i = 0; i < BaseData.garvoVelPayAgreements.size(); i++) {
                    String title = BaseData.garvoVelPayAgreements.get(i).agreementTitle;
                    // Declared final so that each span's click handler captures its own
                    // agreement's address.
                    final String url = BaseData.garvoVelPayAgreements.get(i).agreementAddress;
                    // For example, a title "Terms" becomes "《Terms》", while a title that already
                    // contains 《 anywhere is used unchanged.
                    if (!title.contains("《")) {
                        title = String.format("《%s》", title);
                    }
                    SpannableString link = new SpannableString(title);
                    // Each agreement gets its own span in the link colour. A tap opens the address
                    // in WebViewActivity, and an empty address is reported as EP2106.
                    EpayClickableSpan span = new EpayClickableSpan(false, ContextCompat.getColor(getContext(), R.color.epaysdk_v2_text_link)) {
                        @Override
                        public void onClick(View v) {
                            if (!TextUtils.isEmpty(url)) {
                                WebViewActivity.launch(getContext(), url);
                            } else {
                                ExceptionUtil.uploadSentry("EP2106");
                            }
                        }
                    };
                    link.setSpan(span, 0, link.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    builder.append(link);
                }

                protocolView.setText(builder);
                // The span clicks work only with LinkMovementMethod. A highlight colour of 0 is
                // fully transparent, so a tap leaves no visible highlight.
                protocolView.setMovementMethod(LinkMovementMethod.getInstance());
                protocolView.setHighlightColor(0);
            }

        } else {
            ExceptionUtil.uploadSentry("EP2105");
            reportDataError();
        }

    }


    @Override
    public void onOpenSuccess() {
        // The presenter calls this only when openAfterPay is false. The button is disabled so that
        // the open request cannot be sent a second time.
        openButton.setText(R.string.epaysdk_open_success);
        openButton.setEnabled(false);
    }
}
