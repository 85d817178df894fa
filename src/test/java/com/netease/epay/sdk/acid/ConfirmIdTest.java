/*
 * Runs the confirmID route end to end. route registers ConfirmIdController, starts
 * ConfirmIDActivity from the intent the host launched, and collects every ControllerResult in
 * results. Tests fill the name, identity and phone fields and press next, which either opens
 * ConfirmIdSmsFragment or, with hasValidRiskSms, goes straight on. The SMS code comes from
 * AcidEndpoints.INBOX, keyed by phone. The last test drives the SMS dialog on its own: the code
 * check, the resend countdown and the help dialog.
 */
package com.netease.epay.sdk.acid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.util.SdkBase64;
import com.netease.epay.sdk.acid.ui.ConfirmIDActivity;
import com.netease.epay.sdk.acid.ui.ConfirmIdSmsFragment;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.util.AES;
import com.netease.epay.sdk.base.util.DigestUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.psw.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.epay.AcidEndpoints;
import stub.epay.CardEndpoints;
import stub.epay.PayServer;

/**
 * Identity confirmation and its SMS step against the payment-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ConfirmIdTest {
    private static final String PHONE = "13812345678";
    private PayServer server;
    private FragmentActivity host;
    /**
     * Filled by the callback passed to ControllerRouter.route; the first entry is the flow's
     * outcome.
     */
    private final List<ControllerResult> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        // INBOX holds the SMS code last sent to each phone; clearing it means no code is valid
        // until the flow sends one.
        AcidEndpoints.INBOX.clear();
        // With automatic agreement off, the agreement box starts unchecked and next stays disabled
        // until the box is ticked.
        BaseData.autoChooseAgreement = false;
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        ControllerRouter.removeAll();
    }

    private ConfirmIDActivity route(JSONObject params) {
        ControllerRouter.route("confirmID", host, params, results::add);
        // route is expected to register the singleton ConfirmIdController under confirmID.
        assertEquals(ControllerRouter.getController("confirmID"), ConfirmIdController.getInstance());
        // The controller starts the activity from host; Robolectric records the intent instead of
        // launching it, so the activity is built from that intent here.
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(ConfirmIDActivity.class, intent).setup().get();
    }

    /**
     * Polls up to 500 rounds of 10 ms, about five seconds, running the main looper each round,
     * then fails the test if the condition never held.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static void type(FragmentActivity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void smsThenActivationAndShortPasswordEndInSuccess() throws Exception {
        // A given phone is shown and locked, and dwspDecode carries the short password expected to
        // be set at the end.
        ConfirmIDActivity activity = route(new JSONObject().put("phone", PHONE).put("dwspDecode", "147258").put("uuid", "u-1"));
        // The key is read from the top bus, so the expected encrypted values can be rebuilt the
        // same way.
        String key = DigestUtil.getAesKey(ControllerRouter.getTopBus());
        EditText phone = activity.findViewById(R.id.etPhone);
        assertEquals(PHONE, phone.getText().toString());
        assertFalse(phone.isEnabled());

        Button next = activity.findViewById(R.id.btnNext);
        CheckBox agree = activity.findViewById(R.id.cb_addcard_agree_pact);
        assertFalse(next.isEnabled());
        agree.setChecked(true);
        assertTrue(next.isEnabled());
        agree.setChecked(false);
        assertFalse(next.isEnabled());
        agree.setChecked(true);

        // Pressing next with an empty name stops at a toast and sends nothing.
        next.performClick();
        assertEquals("请填写本人姓名", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.etName, "张三");
        // The spaces in the identity number are dropped before encryption, so the encrypted value
        // matches 110101199001011234.
        type(activity, R.id.etIdentity, "1101 0119 9001 011234");
        next.performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("ConfirmIdSmsFragment") != null);

        DialogFragment sms = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ConfirmIdSmsFragment");
        ((EditText) sms.getDialog().findViewById(R.id.et_input_sms)).setText(AcidEndpoints.INBOX.get(PHONE));
        sms.getDialog().findViewById(R.id.btn_done).performClick();
        await(() -> !results.isEmpty());

        assertEquals("000000", results.get(0).code);
        // Name and identity reach the activation request AES-encrypted with the bus key, then
        // Base64-encoded.
        assertEquals(SdkBase64.encode(AES.encode("张三", key)), AcidEndpoints.activateInfo.getString("realNameEncrypt"));
        assertEquals(SdkBase64.encode(AES.encode("110101199001011234", key)), AcidEndpoints.activateInfo.getString("identityNoEncrypt"));
        assertEquals("147258", CardEndpoints.shortPwd);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void validRiskSmsSkipsTheSmsStep() throws Exception {
        BaseData.autoChooseAgreement = true;
        // hasValidRiskSms lets next go straight to activation, and buttonText relabels next; with
        // autoChooseAgreement set above, next is usable without ticking the box.
        ConfirmIDActivity activity = route(new JSONObject().put("hasValidRiskSms", true).put("buttonText", "确认开通").put("dwspDecode", "1"));
        Button next = activity.findViewById(R.id.btnNext);
        assertEquals("确认开通", next.getText().toString());
        type(activity, R.id.etName, "李四");
        type(activity, R.id.etIdentity, "110101199001011234");
        // No phone was given, so the field is editable and is filled here.
        type(activity, R.id.etPhone, PHONE);
        next.performClick();
        await(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
        // An empty INBOX shows that no SMS code was sent.
        assertTrue(AcidEndpoints.INBOX.isEmpty());
    }

    @Test
    public void backReportsUserQuit() throws Exception {
        ConfirmIDActivity activity = route(new JSONObject());
        activity.onBackPressed();
        // FC0000 is the code reported when the user leaves the flow.
        assertEquals("FC0000", results.get(0).code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void smsStepChecksTheCodeResendsAndHelps() throws Exception {
        AcidEndpoints.INBOX.put(PHONE, "111111");
        BaseData.servicePhone = "95163";
        // The fragment is shown on its own in host, outside the confirmID route.
        ConfirmIdSmsFragment sms = ConfirmIdSmsFragment.newInstance(PHONE, false, null);
        LogicUtil.showFragmentInActivity(sms, host);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = sms.getDialog();
        // The hint masks the middle of the phone number: 13812345678 keeps its first three and
        // last four digits, giving 138****5678.
        assertEquals("短信验证码已发至：138****5678", ((TextView) dialog.findViewById(R.id.tv_hint)).getText().toString());
        Button send = dialog.findViewById(R.id.btn_send_sms);
        Button done = dialog.findViewById(R.id.btn_done);
        // done stays disabled until a code is typed, and send stays disabled while the countdown
        // after the first send runs.
        assertFalse(done.isEnabled());
        ((EditText) dialog.findViewById(R.id.et_input_sms)).setText("222222");
        assertFalse(send.isEnabled());

        // a wrong code keeps the countdown while the sent code is valid, else allows a resend
        done.performClick();
        await(() -> "短信验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(send.isEnabled());
        assertTrue(sms.isAdded());
        // With INBOX empty, the same wrong code meets no valid sent code, so send turns usable
        // again.
        AcidEndpoints.INBOX.clear();
        done.performClick();
        await(send::isEnabled);
        // A resend puts a new code in INBOX and restarts the countdown, which disables send again.
        send.performClick();
        await(() -> AcidEndpoints.INBOX.containsKey(PHONE));
        assertFalse(send.isEnabled());

        // The help link opens the noSmsFragment dialog, whose message includes
        // BaseData.servicePhone.
        dialog.findViewById(R.id.tv_receiving_sms_error).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment help = (DialogFragment) host.getSupportFragmentManager().findFragmentByTag("noSmsFragment");
        TextView message = help.getDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().contains("95163"));
    }
}
