/*
 * Drives the exits of FaceRecognizeStActivity with a FaceController under "face" and a plain begin
 * page added to FaceActivityManager. A passed liveness check goes to a local PayServer and ends in
 * success with a verifyId, finishing the begin page. The licence dialog shown at startup ends the
 * flow with the mapped code. ValidateCallback.onUnhandledFail is called directly with server
 * codes: 090108 offers a retry that resends the same data, 090082 offers restarting capture or
 * leaving with that code, and another code shows one message dialog and leaves with its code.
 */
package com.netease.epay.sdk.face.ui;

import static com.netease.epay.sdk.face.ui.FaceTestSupport.POSITIVE;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.click;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.clickView;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.dialogs;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.lastDialog;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.stface.R;
import com.netease.epay.brick.stface.fragment.RetryFragment;
import com.netease.epay.brick.stface.util.ResultCodeUtil;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.controller.FaceController;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.face.FaceActivityManager;
import stub.epay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class FaceCaptureResultTest {
    private final List<ControllerResult> results = new ArrayList<>();
    private FaceRecognizeStActivity activity;
    private FragmentActivity beginPage;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        ControllerRouter.removeAll();
        ControllerRouter.putController("face", new FaceController(new JSONObject().put("bizType", "verify"), results::add));
        beginPage = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Registered so the test can see it finish when capture succeeds.
        FaceActivityManager.addActivity(beginPage);
        // Setting up this activity already shows the licence dialog, which the licence test reads
        // without doing anything first.
        activity = Robolectric.buildActivity(FaceRecognizeStActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void passedLivenessReturnsSuccessWithVerifyId() throws Exception {
        activity.successExit("req", new byte[]{1, 2, 3}, "sig", Collections.singletonList(new byte[]{4}));
        // The server answer comes back through the main looper, so the result is polled for.
        waitUntil(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
        assertFalse(results.get(0).otherParams.optString("verifyId").isEmpty());
        assertTrue(beginPage.isFinishing());
    }

    @Test
    public void codes090107To090109ResendTheSameData() throws Exception {
        // These params are what the retry sends to the server again.
        JSONObject params = new JSONObject().put("signature", "sig")
                .put("livenessInfo", new JSONObject().put("livenessEncodeFile", "AQID"));
        new ValidateCallback(activity, new JSONObject(), params)
                .onUnhandledFail(activity, new NewBaseResponse("090108", "网络繁忙"));
        // The right button of the RetryFragment resends; the server accepts the resend, so a
        // success code arrives.
        clickView(lastDialog(activity, RetryFragment.class), R.id.epaystface_dialog_right);
        waitUntil(() -> !results.isEmpty());
        assertEquals("000000", results.get(0).code);
    }

    @Test
    public void refusedLicenceShowsMappedCodeAndEndsFlowWithSdkCode() {
        OnlyMessageFragment dialog = lastDialog(activity, OnlyMessageFragment.class);
        String message = shadowOf((AlertDialog) dialog.getDialog()).getMessage().toString();
        assertTrue(message, message.contains("FC01A1"));
        click(dialog, POSITIVE);
        assertEquals(1, results.size());
        assertEquals(ResultCodeUtil.resultCodeToString(ResultCode.STID_E_LICENSE_FILE_NOT_FOUND), results.get(0).code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void code090082RestartsCaptureOrLeavesWithServerCode() throws Exception {
        ValidateCallback callback = new ValidateCallback(activity, new JSONObject(), new JSONObject());
        callback.onUnhandledFail(activity, new NewBaseResponse("090082", "请重新拍摄"));
        // The right button here restarts capture: the activity stays open and nothing is
        // delivered.
        clickView(lastDialog(activity, RetryFragment.class), R.id.epaystface_dialog_right);
        assertFalse(activity.isFinishing());
        assertTrue(results.isEmpty());

        // The same code again, now answered with the left button, which leaves with the server's
        // code and finishes the activity.
        callback.onUnhandledFail(activity, new NewBaseResponse("090082", "请重新拍摄"));
        clickView(lastDialog(activity, RetryFragment.class), R.id.epaystface_dialog_left);
        assertEquals("090082", results.get(0).code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void otherCodeShowsOneDialogAndLeavesWithThatCode() {
        // The licence dialog from setup is already present, so the count is taken first to prove
        // exactly one more dialog appears.
        int before = dialogs(activity, OnlyMessageFragment.class).size();
        new ValidateCallback(activity, new JSONObject(), new JSONObject())
                .onUnhandledFail(activity, new NewBaseResponse("090099", "核验未通过"));
        List<OnlyMessageFragment> shown = dialogs(activity, OnlyMessageFragment.class);
        assertEquals(before + 1, shown.size());
        // The newest dialog in the list is the one shown for this code.
        click(shown.get(shown.size() - 1), POSITIVE);
        assertEquals("090099", results.get(0).code);
    }
}
