/*
 * Tests the "openGarvoVelPay" route end to end under Robolectric, with the password-free pay
 * endpoints served by a local PayServer. Each test routes from a bare host and builds the
 * CommonEntranceActivity it starts. Then it either follows the entrance to OpenGarvoVelPayActivity
 * and PwdInputActivity, or, when the demotion switch is on, dismisses the dialog shown instead.
 * The result lands in the one-slot result array. waitFor is also used by the other tests in this
 * package to pump the main looper while background requests finish. tearDown resets every piece of
 * static state a test may have set.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.ui.CommonEntranceActivity;
import com.netease.epay.sdk.base.ui.PwdInputActivity;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.provider.EpayInitProvider;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stub.epay.BaseEndpoints;
import stub.epay.PasswdFreePayEndpoints;
import stub.epay.PayServer;

/**
 * Opening password-free pay: the entrance check, then the main screen through the "verifyPwd" route
 * to the payment stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenPasswdFreePayTest {
    private PayServer server;
    private FragmentActivity host;
    /**
     * One slot so the route lambda can store the result; null means the flow has not ended yet,
     * which the waitFor loops poll for.
     */
    private final ControllerResult[] result = new ControllerResult[1];

    @Before
    public void setUp() throws Exception {
        PasswdFreePayEndpoints.register();
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        ControllerRouter.removeAll();
        // ConfigQuery outlives a single test, so the demotion switch is reset here; left on, it
        // would turn the open tests that follow into demotion cases.
        ConfigQuery.getInstance().put("epaysdk_passwd_free_pay_demotion", null);
        BaseEndpoints.CONFIG.clear();
        BaseEndpoints.ALERT_CODES.clear();
        ErrorConstant.alertErrorList.clear();
    }

    /**
     * Polls for up to 10000 ms, idling the main looper and sleeping 10 ms between tries so
     * callbacks posted from network threads get to run. On timeout it returns silently and leaves
     * the following assertion to fail. The last idle runs work posted just as the condition turned
     * true.
     */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Routes "openGarvoVelPay" and runs the entrance check; returns the entrance screen.
     */
    private CommonEntranceActivity openEntrance(JSONObject params) {
        ControllerRouter.route("openGarvoVelPay", host, params, r -> result[0] = r);
        Intent entrance = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(CommonEntranceActivity.class, entrance).setup().get();
    }

    /**
     * Waits for the entrance check to open the main screen, and builds it.
     */
    static OpenGarvoVelPayActivity mainScreen(FragmentActivity opener) throws InterruptedException {
        // The entrance starts the main screen only after its check answers, so peek waits without
        // consuming the intent, and getNextStartedActivity then takes it; the idle after setup
        // lets posted UI updates settle before assertions.
        waitFor(() -> shadowOf(opener).peekNextStartedActivity() != null);
        Intent intent = shadowOf(opener).getNextStartedActivity();
        OpenGarvoVelPayActivity screen = Robolectric.buildActivity(OpenGarvoVelPayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    @Test
    public void openWithPasswordShowsTheServersInfoAndOpens() throws Exception {
        // With empty params tv_ignore stays hidden, unlike the after-pay case. Opening asks for
        // the password through PwdInputActivity, and after 135790 and done the flow ends with
        // 000000, isOpenStatus 1, a success toast and a disabled open button.
        OpenGarvoVelPayActivity screen = mainScreen(openEntrance(new JSONObject()));
        assertEquals("小额免密支付", ((TextView) screen.findViewById(R.id.tv_service_name)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_ignore).getVisibility());

        screen.findViewById(R.id.btn_open).performClick();
        Intent pwd = shadowOf(screen).getNextStartedActivity();
        PwdInputActivity pwdScreen = Robolectric.buildActivity(PwdInputActivity.class, pwd).setup().get();
        ((EditText) pwdScreen.findViewById(R.id.et_pwd)).setText("135790");
        pwdScreen.findViewById(R.id.btn_done).performClick();
        waitFor(() -> result[0] != null);

        assertEquals("000000", result[0].code);
        assertEquals(1, result[0].otherParams.getInt("isOpenStatus"));
        assertEquals("开通成功", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.findViewById(R.id.btn_open).isEnabled());
    }

    @Test
    public void demotionSwitchShowsItsTipAndEndsWithFC2204() throws Exception {
        ConfigQuery.getInstance().put("epaysdk_passwd_free_pay_demotion",
                "{\"openDemotion\":true,\"openDemotionTips\":\"免密支付维护中\"}");
        assertDemoted();
    }

    @Test
    public void demotionSwitchComesFromTheServersConfigFetchedAtStart() throws Exception {
        // Same switch as above, but placed in the server's config and fetched when
        // EpayInitProvider starts; the wait ends once ConfigQuery holds it. The provider also
        // copies the server's alert codes into ErrorConstant.alertErrorList, here the single code
        // 016099.
        BaseEndpoints.CONFIG.put("epaysdk_passwd_free_pay_demotion",
                "{\"openDemotion\":true,\"openDemotionTips\":\"免密支付维护中\"}");
        BaseEndpoints.ALERT_CODES.add("016099");
        Robolectric.setupContentProvider(EpayInitProvider.class);
        waitFor(() -> ConfigQuery.getInstance().query("epaysdk_passwd_free_pay_demotion") != null);
        assertEquals("[016099]", ErrorConstant.alertErrorList.toString());
        assertDemoted();
    }

    /**
     * With demotion on, the entrance shows an AlertDialog instead of the main screen. Its positive
     * button ends the flow with FC2204 and the configured tip as the message, and the entrance
     * starts no activity.
     */
    private void assertDemoted() {
        CommonEntranceActivity entrance = openEntrance(new JSONObject());
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("FC2204", result[0].code);
        assertEquals("免密支付维护中", result[0].msg);
        assertNull(shadowOf(entrance).getNextStartedActivity());
    }

    @Test
    public void afterPayPassesTheDemotionAndOpensWithTheReadyPassword() throws Exception {
        // Demotion is on, yet isOpenAfterPay still reaches the main screen, which then shows
        // tv_ignore. With a ready password in "a", btn_open opens directly without starting
        // PwdInputActivity and answers garvoVelPayStatus "success".
        ConfigQuery.getInstance().put("epaysdk_passwd_free_pay_demotion", "{\"openDemotion\":true}");
        OpenGarvoVelPayActivity screen = mainScreen(openEntrance(
                new JSONObject().put("isOpenAfterPay", true).put("a", "ready-pwd")));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_ignore).getVisibility());

        screen.findViewById(R.id.btn_open).performClick();
        waitFor(() -> result[0] != null);

        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("000000", result[0].code);
        assertEquals("success", result[0].otherParams.getString("garvoVelPayStatus"));
    }
}
