/*
 * Drives the "face" controller route under Robolectric against a local PayServer and checks the
 * screens, dialogs and ControllerResult callbacks that come out of it. setUp starts the server,
 * points HttpClient at it, clears the router and builds a bare FragmentActivity to route from.
 * Each test then routes and waits with waitUntil for the asynchronous network answers before
 * asserting. tearDown stops the server, so every test talks to a fresh one.
 */
package com.netease.epay.sdk.face.ui;

import static com.netease.epay.sdk.face.ui.FaceTestSupport.NEGATIVE;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.POSITIVE;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.click;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.dialogs;
import static com.netease.epay.sdk.face.ui.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import app.face.FaceRequestApi;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.face.model.FetchFaceResultResp;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.epay.FaceEndpoints;
import stub.epay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class FaceVerificationRouteTest {
    /**
     * Every ControllerResult handed back by the routed flow is appended here in arrival order, so
     * a test can check how many times the flow ended as well as the code it ended with.
     */
    private final List<ControllerResult> results = new ArrayList<>();
    private FragmentActivity host;
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; url() is read only after start() so HttpClient
        // gets the real address.
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        // Clears whatever an earlier test left registered in the router before this test routes
        // again.
        ControllerRouter.removeAll();
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Routing only records an intent on the host; this takes that intent and builds
     * FaceTransparentActivity from it with setup(), so its lifecycle and the flow's first requests
     * actually run.
     */
    private FaceTransparentActivity route(JSONObject params) {
        ControllerRouter.route("face", host, params, results::add);
        Intent intent = shadowOf(host).getNextStartedActivity();
        return Robolectric.buildActivity(FaceTransparentActivity.class, intent).setup().get();
    }

    @Test
    public void identitySceneOpensBeginPageWithServerSettings() throws Exception {
        // The identity scene carries name and id number in params, so no dialog is needed; the
        // activity finishes after starting the begin page, hence the wait on isFinishing. The name
        // 张三丰 must arrive masked as **丰, and the sequence and timeout extras are not in params, so
        // they must come from the config the flow fetched.
        FaceTransparentActivity activity = route(new JSONObject().put("bizType", "risk")
                .put("sceneType", "unverified_identityInParam").put("trueName", "张三丰").put("certNo", "110101199001011234"));
        waitUntil(activity::isFinishing);
        Intent begin = shadowOf(activity).getNextStartedActivity();
        assertEquals(FaceBeginStActivity.class.getName(), begin.getComponent().getClassName());
        assertEquals("**丰", begin.getStringExtra("maskName"));
        assertEquals("blink,nod", begin.getStringExtra("extra_sequences"));
        assertEquals("10", begin.getStringExtra("extra_detectTimeout"));
    }

    @Test
    public void missingIdentityOffersCardAndLeavesWithFC0104() throws Exception {
        // With no trueName or certNo the flow offers a two-button dialog; its negative button ends
        // the flow exactly once with FC0104 and finishes the activity.
        FaceTransparentActivity activity = route(new JSONObject().put("bizType", "verify").put("UUID", "u-1"));
        waitUntil(() -> !dialogs(activity, TwoButtonMessageFragment.class).isEmpty());
        click(dialogs(activity, TwoButtonMessageFragment.class).get(0), NEGATIVE);
        assertEquals(1, results.size());
        assertEquals("FC0104", results.get(0).code);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aFailedConfigRequestLeavesWithTheServersCode() throws Exception {
        // Overrides the config endpoint with a retcode 090001 answer; confirming the single-button
        // dialog shown for it must pass that retcode through as the result code.
        PayServer.register("faceDetect_main_config.data", request -> new JSONObject().put("retcode", "090001").put("retdesc", "系统繁忙"));
        try {
            FaceTransparentActivity activity = route(new JSONObject().put("bizType", "verify").put("UUID", "u-1"));
            waitUntil(() -> !dialogs(activity, OnlyMessageFragment.class).isEmpty());
            click(dialogs(activity, OnlyMessageFragment.class).get(0), POSITIVE);
            assertEquals("090001", results.get(0).code);
        } finally {
            // The handler was replaced in a static registry, so the default endpoints are restored
            // even when an assertion fails, or later tests would get the failing config.
            FaceEndpoints.register();
        }
    }

    @Test
    public void faceResultAndIdentityUploadAreAnsweredForTheOrder() throws Exception {
        // The activity started by this route is never built; the route only sets the flow up, and
        // the two FaceRequestApi calls are made directly for different orders. The wait ends once
        // both success callbacks have answered, and the upload's answer must carry back the order
        // id o-2 it sent.
        ControllerRouter.route("face", host, new JSONObject().put("bizType", "verify").put("UUID", "u-1"), results::add);
        List<Object> answers = new ArrayList<>();
        FaceRequestApi api = new FaceRequestApi();
        api.fetchFaceResult(host, "u-1", "o-1", new NetCallback<FetchFaceResultResp>() {
            @Override
            public void success(FragmentActivity activity, FetchFaceResultResp resp) {
                answers.add(resp);
            }
        });
        api.uploadIdentity(host, "verify", "o-2", new NetCallback<Map<String, Object>>() {
            @Override
            public void success(FragmentActivity activity, Map<String, Object> resp) {
                answers.add(resp.get("orderId"));
            }
        });
        waitUntil(() -> answers.size() == 2);
        assertTrue(answers.contains("o-2"));
    }
}
