/*
 * Runs the bankcardScan flow one step at a time. Routing from a host starts
 * BankCardResultActivity, which starts BankCardScanActivity for a result. The test types a number
 * into the scan page, confirms it, and passes the scan page's result intent back to the result
 * page. The caller then gets success with the digits in msg, the result page finishes, and a
 * request to BILL_URL on the local PayServer carries the call channel.
 */
package com.netease.epay.sdk.face.ui;

import static com.netease.epay.sdk.face.ui.FaceTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.brick.ocrkit.BankCardScanActivity;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stub.epay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class BankCardScanTest {
    private final List<ControllerResult> results = new ArrayList<>();
    private final List<JSONObject> billRequests = new ArrayList<>();
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        // The handler is registered before the server starts; it records each bill request so the
        // test can read callChannel.
        PayServer.register(BankCardScanActivity.BILL_URL, request -> {
            billRequests.add(request);
            return new JSONObject();
        });
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        ControllerRouter.removeAll();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void scannedNumberComesBackInResultMsg() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ControllerRouter.route("bankcardScan", host, new JSONObject().put("name", "张三"), results::add);
        BankCardResultActivity resultPage = Robolectric.buildActivity(BankCardResultActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();

        // The result page starts the scan page for a result; the same intent is used to build the
        // scan page and later to match the reply to the request.
        ShadowActivity.IntentForResult scan = shadowOf(resultPage).getNextStartedActivityForResult();
        BankCardScanActivity scanPage = Robolectric.buildActivity(BankCardScanActivity.class, scan.intent).setup().get();
        ((EditText) scanPage.findViewById(android.R.id.input)).setText("6222 0000 1111 2222");
        scanPage.findViewById(android.R.id.button1).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(scanPage).getResultCode());
        // receiveResult gives the result page the scan page's code and intent as onActivityResult
        // would, and uses the request intent to find the request code.
        shadowOf(resultPage).receiveResult(scan.intent, Activity.RESULT_OK, shadowOf(scanPage).getResultIntent());

        assertEquals(1, results.size());
        assertEquals("000000", results.get(0).code);
        // Spaces are stripped: "6222 0000 1111 2222" as typed comes back as 6222000011112222.
        assertEquals("6222000011112222", results.get(0).msg);
        assertTrue(resultPage.isFinishing());
        // The bill request is sent in the background, so the test waits for it after the result
        // has already arrived.
        waitUntil(() -> !billRequests.isEmpty());
        assertEquals("EPAYSDK", billRequests.get(0).optString("callChannel"));
    }
}
