/*
 * Checks ControllerRouter end to end with real screens. A routed name builds its controller, which
 * starts PwdInputActivity; when that screen finishes, the controller hands its result to the
 * caller's callback and leaves the router. Backing out of the screen delivers an abort. An unknown
 * name is answered at once with an error, and no controller is kept for it. A finished card
 * controller also leaves the router, so a later flow's failure reaches that flow's own callback;
 * tearDown clears the router between tests.
 */
package com.netease.epay.sdk.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.R;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.PwdInputActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The router builds the controller registered under a name, keeps it, and routes its result back.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerRouterTest {

    @After
    public void tearDown() {
        ControllerRouter.removeAll();
    }

    @Test
    public void routedControllerStartsItsScreenAndDeliversTheResult() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-slot array lets the lambda store the result; the asserts read it right after the
        // click, with no waiting.
        final ControllerResult[] delivered = new ControllerResult[1];
        JSONObject params = ControllerJsonBuilder.getSetPwdJson(true, false);

        ControllerRouter.route("setPwd", host, params, result -> delivered[0] = result);
        BaseController controller = ControllerRouter.getController("setPwd");
        assertTrue(controller instanceof SetPwdController);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PwdInputActivity.class.getName(), started.getComponent().getClassName());

        // The intent from the host is used to build the screen, so it reads the extras the
        // controller put in.
        PwdInputActivity screen = Robolectric.buildActivity(PwdInputActivity.class, started).setup().get();
        ((EditText) screen.findViewById(R.id.et_pwd)).setText("135790");
        screen.findViewById(R.id.btn_done).performClick();

        assertTrue(delivered[0].isSuccess);
        // Only checks that some password value came back, not its format.
        assertFalse(delivered[0].otherParams.optString("psw").isEmpty());
        assertTrue(screen.isFinishing());
        // Once it has delivered, the controller is no longer registered under its name.
        assertNull(ControllerRouter.getController("setPwd"));
    }

    @Test
    public void leavingTheScreenDeliversTheAbort() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final ControllerResult[] delivered = new ControllerResult[1];
        ControllerRouter.route("verifyPwd", host, ControllerJsonBuilder.getVerifyPwdWithResultJson(), result -> delivered[0] = result);
        Intent started = shadowOf(host).getNextStartedActivity();
        PwdInputActivity screen = Robolectric.buildActivity(PwdInputActivity.class, started).setup().get();

        screen.onBackPressed();

        assertFalse(delivered[0].isSuccess);
        assertEquals("FC0000", delivered[0].code);
        assertNull(delivered[0].obj);
    }

    @Test
    public void unknownNameAnswersTheCallerWithAnError() {
        final ControllerResult[] delivered = new ControllerResult[1];
        // The host is null; for an unknown name the router still answers through the callback.
        ControllerRouter.route("noSuchFlow", null, new JSONObject(), result -> delivered[0] = result);
        assertNotNull(delivered[0]);
        assertEquals("FC0001", delivered[0].code);
        assertNull(ControllerRouter.getController("noSuchFlow"));
    }

    @Test
    public void finishedControllerLeavesSoALaterFailureReachesItsOwnCaller() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<String> card = new ArrayList<>(), pay = new ArrayList<>();
        ControllerRouter.route("card", host, ControllerJsonBuilder.getCardJson(false, 3, null), r -> card.add(r.code));
        // Delivering a success event finishes the card controller, so the next route must not send
        // its result to the card callback.
        ControllerRouter.getController("card").deal(new BaseEvent("000000", "", null));
        ControllerRouter.route("garvoVelPay", host, new JSONObject(), r -> pay.add(r.code));

        assertEquals("[000000]", card.toString());
        // Each list holds exactly one code, so neither callback got the other flow's result, and
        // the router ends with nothing registered.
        assertEquals("[FC2202]", pay.toString());
        assertTrue(ControllerRouter.isEmpty());
    }
}
