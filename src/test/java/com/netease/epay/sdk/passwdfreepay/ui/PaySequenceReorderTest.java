/*
 * Both tests put two methods, balance then card, into PaySequenceUpdateActivity and reorder them
 * with dragFirstDown. dragFirstDown calls the adapter's move callbacks directly rather than
 * simulating touch. Without an id, OpenGarvoVelPayActivity opens the editor for a result, and the
 * result intent is handed back by hand with receiveResult. With an id, the test routes
 * "setGarvoVelPaySequence" and reads the order the server recorded through
 * PasswdFreePayEndpoints.order().
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import static com.netease.epay.sdk.passwdfreepay.ui.OpenPasswdFreePayTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;
import com.netease.epay.sdk.passwdfreepay.model.OpenBaseInfo;
import com.netease.epay.sdk.passwdfreepay.model.GarvoVelPayInfo;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import stub.epay.PasswdFreePayEndpoints;
import stub.epay.PayServer;

/**
 * Reordering the payment methods by dragging: without an id the new order comes back as the
 * editor's result, with one it goes to update_passwd_free_pay.
 */
@RunWith(RobolectricTestRunner.class)
public class PaySequenceReorderTest {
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

    /**
     * A minimal method whose id and name are the same string; the order checks compare ids only.
     */
    private static DefaultPaySequence method(String id) {
        DefaultPaySequence item = new DefaultPaySequence();
        item.id = id;
        item.name = id;
        return item;
    }

    /**
     * Builds the editor from its intent and drags the first row below the second.
     */
    private static PaySequenceUpdateActivity dragFirstDown(Intent intent) {
        PaySequenceUpdateActivity editor = Robolectric.buildActivity(PaySequenceUpdateActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The idle before this lets the fragment transaction run, so the lookup by simple class
        // name finds the attached fragment.
        PaySequenceFragment fragment = (PaySequenceFragment) editor.getSupportFragmentManager()
                .findFragmentByTag(PaySequenceFragment.class.getSimpleName());
        // Moving row 0 to position 1 turns [balance, card] into [card, balance]; onMoveFinished is
        // the step that ends the drag, and in the id case it is what reaches
        // update_passwd_free_pay.
        fragment.adapter.onItemMove(0, 1);
        fragment.adapter.onMoveFinished();
        return editor;
    }

    @Test
    public void withoutIdTheNewOrderIsTheEditorsResult() {
        GarvoVelPayInfo info = new GarvoVelPayInfo();
        info.defaultPaySequenceList = new ArrayList<>(List.of(method("balance"), method("card")));
        OpenBaseInfo baseInfo = new OpenBaseInfo();
        baseInfo.garvoVelPayInfo = info;
        Intent intent = new Intent().putExtra("extra_key_base_pay_info", baseInfo);
        OpenGarvoVelPayActivity screen = Robolectric.buildActivity(OpenGarvoVelPayActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        screen.findViewById(R.id.item_pay_sequence).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        PaySequenceUpdateActivity editor = dragFirstDown(started.intent);
        // Back press ends the editor with RESULT_OK and the new order in its result intent.
        editor.onBackPressed();

        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        // The result is delivered to the screen by hand; its pay sequence must now read card
        // before balance.
        shadowOf(screen).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(editor).getResultIntent());
        assertEquals("card", screen.getPaySequence().get(0).id);
        assertEquals("balance", screen.getPaySequence().get(1).id);
    }

    @Test
    public void withIdEachNewOrderGoesToTheServer() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ControllerResult[] result = new ControllerResult[1];
        JSONArray sequence = new JSONArray().put(new JSONObject().put("id", "balance").put("name", "账户余额"))
                .put(new JSONObject().put("id", "card").put("name", "银行卡"));
        // With garvoVelPayId gvp-1, routing starts the editor straight from the host, with no main
        // screen in between.
        ControllerRouter.route("setGarvoVelPaySequence", host,
                new JSONObject().put("garvoVelPayId", "gvp-1").put("defaultPaySequence", sequence), r -> result[0] = r);

        PaySequenceUpdateActivity editor = dragFirstDown(shadowOf(host).getNextStartedActivity());
        // The update is sent asynchronously; the server records the ids joined by commas, so
        // "card,balance" proves the dragged order arrived.
        waitFor(() -> "card,balance".equals(PasswdFreePayEndpoints.order()));
        assertEquals("card,balance", PasswdFreePayEndpoints.order());
        editor.onBackPressed();

        // The route ends with 000000, and the editor sets no result intent because the order has
        // already gone to the server.
        assertEquals("000000", result[0].code);
        assertNull(shadowOf(editor).getResultIntent());
    }
}
