/*
 * Drives HttpClient requests against a local PayServer whose handlers answer with the retcode each
 * request asks for, and records which NetCallback method the parser picks. Each test sends through
 * send or startRequest, runs the main looper until an outcome arrives, then checks the callback,
 * the recorded requests and any toast, dialog or controller exit. The ControllerRouter
 * registrations that tests change are restored in tearDown.
 */
package com.netease.epay.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.epay.PayServer;

/**
 * ResponseParser's decisions on the payment server's answers, through HttpClient and the
 * payment-server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {
    private PayServer server;
    private FragmentActivity activity;
    /**
     * Every request body the handlers see, in arrival order; JUnit builds a new test object for
     * each test, so each test starts with an empty list, which code060006LetsTheUserRetry relies
     * on when it answers by list size.
     */
    private final List<JSONObject> requests = new ArrayList<>();

    public static class Result {
        public String name;
    }

    /**
     * Records which of the three outcomes the parser chose, and sets done on each of them so the
     * wait in send can stop. Only onUnhandledFail keeps the base behaviour, and the toast check in
     * failureCodeIsShownToTheUser depends on it.
     */
    static class Recorder extends NetCallback<Result> {
        Result success;
        NewBaseResponse unhandled;
        NewBaseResponse riskBlock;
        boolean done;

        @Override
        public void success(FragmentActivity activity, Result result) {
            success = result;
            done = true;
        }

        @Override
        public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
            super.onUnhandledFail(activity, response);
            unhandled = response;
            done = true;
        }

        @Override
        public void onRiskBlock(FragmentActivity activity, NewBaseResponse response) {
            riskBlock = response;
            done = true;
        }
    }

    /**
     * Routed as "risk" in one test: passes and hands back a verify id.
     */
    public static class PassingRiskController extends BaseController {
        public PassingRiskController(JSONObject params, ControllerCallback callback) {
            super(params, callback);
        }

        @Override
        public void start(android.content.Context context) {
            // Code 000000 marks the check as passed; the verifyId in otherParams is what the
            // parser is expected to add to the resent request.
            ControllerResult result = new ControllerResult("000000", "", new JSONObject(), null);
            // put declares JSONException, so it is rethrown unchecked.
            try {
                result.otherParams.put("verifyId", "v-1");
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            exitByCallBack(result);
        }
    }

    @Before
    public void setUp() throws Exception {
        // answers with the code the request asks for; "codeOnce" only while the request lacks
        // the field named by "until"
        PayServer.register("test_answer.htm", request -> {
            requests.add(request);
            String until = request.optString("until");
            // For example, code 000025 with until appMeta: the first request lacks appMeta and
            // gets 000025, while the resend carries it and gets 000000, named n-000000.
            String code = !until.isEmpty() && request.has(until) ? "000000" : request.getString("code");
            return new JSONObject().put("retcode", code).put("retdesc", request.optString("desc"))
                    .put("name", "n-" + code).put("extraH5Data", request.optString("h5", null))
                    .put("allowSwitchVerifyItem2FaceDetect", true);
        });
        server = new PayServer(0).start();
        // HttpClient is pointed at this server's address before any request is sent.
        HttpClient.setBaseUrl(server.url());
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        // The router is static state that tests change with their own controllers and a replaced
        // risk route, so everything is dropped and the real risk route is put back for the next
        // test.
        ControllerRouter.removeAll();
        ControllerRouter.register("risk", "com.netease.epay.sdk.controller.RiskController");
    }

    /**
     * The body that is sent carries useLiteParam, which the params given here lack; the call
     * blocks until the Recorder reports an outcome.
     */
    private Recorder send(JSONObject params) throws Exception {
        Recorder recorder = new Recorder();
        HttpClient.startRequest("test_answer.htm", new JsonBuilder().build(params), false, activity, recorder);
        waitFor(() -> recorder.done);
        return recorder;
    }

    /**
     * Polls for up to 10 seconds and runs the main looper each round so callbacks posted to it are
     * delivered, then idles once more for anything posted late. It does not fail on timeout; the
     * assertions after it do.
     */
    private void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void successHandsTheParsedResultToTheCallback() throws Exception {
        // The parsed body fills Result.name, and the extraH5Data field is kept in BaseData.
        Recorder recorder = send(new JSONObject().put("code", "000000").put("h5", "h5-data"));
        assertEquals("n-000000", recorder.success.name);
        assertEquals("h5-data", BaseData.extraH5Data);
        assertNull(recorder.unhandled);
    }

    @Test
    public void failureCodeIsShownToTheUser() throws Exception {
        // An unhandled failure code goes to onUnhandledFail, and the server's retdesc becomes the
        // toast text.
        Recorder recorder = send(new JSONObject().put("code", "010002").put("desc", "余额不足"));
        assertNull(recorder.success);
        assertEquals("010002", recorder.unhandled.retcode);
        assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void code000025ResendsWithFullParameters() throws Exception {
        // The lite first request is answered with 000025; the parser resends once with full
        // parameters, so exactly two requests arrive and only the second has deviceInfo.
        Recorder recorder = send(new JSONObject().put("code", "000025").put("until", "appMeta"));
        assertEquals("n-000000", recorder.success.name);
        assertEquals(2, requests.size());
        assertTrue(requests.get(0).getBoolean("useLiteParam"));
        assertFalse(requests.get(1).getBoolean("useLiteParam"));
        assertTrue(requests.get(1).has("deviceInfo"));
    }

    @Test
    public void code060070EndsTheSdkWithTheServersCode() throws Exception {
        final ControllerResult[] exit = new ControllerResult[1];
        // 060070 is expected to end the whole SDK: the top controller's callback gets the server's
        // code and text, the request's own callback is never called, and the controller is removed
        // from the router.
        ControllerRouter.putController("top", new BaseController(new JSONObject(), result -> exit[0] = result) {
        });
        Recorder recorder = new Recorder();
        // Sent as a raw JSONObject rather than through JsonBuilder, so only code and desc reach
        // the handler.
        HttpClient.startRequest("test_answer.htm", new JSONObject().put("code", "060070").put("desc", "会话超时"),
                false, activity, recorder);
        waitFor(() -> exit[0] != null);
        assertEquals("060070", exit[0].code);
        assertEquals("会话超时", exit[0].msg);
        assertFalse(recorder.done);
        assertNull(ControllerRouter.getController("top"));
    }

    @Test
    public void code050003WithoutRiskCheckBlocksWithTheServersCode() throws Exception {
        // With the default risk route, 050003 reaches onRiskBlock with the server's code and text,
        // and nothing is resent.
        Recorder recorder = send(new JSONObject().put("code", "050003").put("desc", "风险交易"));
        assertEquals("050003", recorder.riskBlock.retcode);
        assertEquals("风险交易", recorder.riskBlock.retdesc);
        assertEquals(1, requests.size());
    }

    @Test
    public void code050003PassedRiskCheckResendsWithItsParameters() throws Exception {
        // Routing risk to PassingRiskController makes the check pass at once; its verifyId goes
        // into the resend, which the handler answers with 000000 because until names verifyId.
        ControllerRouter.register("risk", PassingRiskController.class.getName());
        Recorder recorder = send(new JSONObject().put("code", "050003").put("until", "verifyId"));
        assertEquals("n-000000", recorder.success.name);
        assertEquals("v-1", requests.get(1).getString("verifyId"));
    }

    @Test
    public void code060006LetsTheUserRetry() throws Exception {
        // This handler answers 060006 only to the first request it sees, so a retry gets 000000.
        PayServer.register("test_once.htm", request -> {
            requests.add(request);
            return new JSONObject().put("retcode", requests.size() == 1 ? "060006" : "000000").put("retdesc", "请重试");
        });
        Recorder recorder = new Recorder();
        HttpClient.startRequest("test_once.htm", new JSONObject(), false, activity, recorder);
        // The retry choice comes as an alert dialog, and the callback stays unset until the user
        // acts.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertFalse(recorder.done);

        // Pressing the positive button resends the same request, two requests in all, and the
        // second answer reaches success.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> recorder.done);
        assertEquals(2, requests.size());
        assertNotNull(recorder.success);
    }
}
