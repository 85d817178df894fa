/*
 * Routes "garvoVelPay" for order o-1 from a bare host, builds the GarvoVelPayActivity that routing
 * started and waits until the route callback fires. The PayServer's unpaid code and description
 * must reach the caller as the result code and the toast text, and the screen must be finishing.
 * setUp registers the endpoints and points HttpClient at a fresh server; tearDown stops it and
 * clears the router for the next test.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import static com.netease.epay.sdk.passwdfreepay.ui.OpenPasswdFreePayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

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
import org.robolectric.shadows.ShadowToast;

import stub.epay.PasswdFreePayEndpoints;
import stub.epay.PayServer;

/**
 * Password-free pay of one order, through the payment stand-in, which answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class PasswdFreePayOrderTest {
    private PayServer server;

    @Before
    public void setUp() throws Exception {
        PasswdFreePayEndpoints.register();
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
    }

    @After
    public void tearDown() {
        server.stop();
        ControllerRouter.removeAll();
    }

    @Test
    public void payingAnOrderAnswersUnpaid() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("garvoVelPay", host, new JSONObject().put("orderId", "o-1"), r -> result[0] = r);
        Intent intent = shadowOf(host).getNextStartedActivity();
        GarvoVelPayActivity screen = Robolectric.buildActivity(GarvoVelPayActivity.class, intent).setup().get();
        // The result comes back from a background request, so the test polls with the shared
        // waitFor instead of asserting right after setup.
        waitFor(() -> result[0] != null);

        assertEquals(PayServer.UNPAID_CODE, result[0].code);
        assertEquals(PayServer.UNPAID_DESC, ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
