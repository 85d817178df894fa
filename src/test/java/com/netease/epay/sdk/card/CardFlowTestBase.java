/*
 * Gives card-flow tests a shared setup and helpers. Before each test it starts a PayServer, points
 * HttpClient at it, resets the CardEndpoints account fields and builds a plain FragmentActivity
 * host. After each test it stops the server and clears every routed controller. route sends a flow
 * key through ControllerRouter, waits until the host starts an activity, then builds that activity
 * with next, which also asserts its class. waitFor runs the main looper while it polls, so answers
 * posted back to the main thread get seen; submitCard fills the form that content finds and
 * presses next.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import stub.epay.CardEndpoints;
import stub.epay.PayServer;

/**
 * Starts the payment-server stand-in and routes card flows from a plain host activity, as their
 * callers do.
 */
public abstract class CardFlowTestBase {
    protected PayServer server;
    protected FragmentActivity host;
    /**
     * Set by the callback that route hands to ControllerRouter; it stays null until a flow
     * delivers its result, which tests poll for with waitFor.
     */
    protected ControllerResult result;
    /**
     * Keeps the controller of the activity most recently built by next, so a test can drive that
     * activity's lifecycle further.
     */
    protected ActivityController<?> lastStarted;

    @Before
    public void startServer() throws Exception {
        server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        // These CardEndpoints fields are static and outlive a test, so each test resets them here:
        // the account has a short password and no true name unless a test changes them before
        // routing.
        CardEndpoints.shortPwd = "set";
        CardEndpoints.trueName = null;
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
        // Controllers kept by the router would otherwise still be registered when the next test
        // routes.
        ControllerRouter.removeAll();
    }

    /** Routes key from the host and builds the activity the controller started. */
    protected <T extends Activity> T route(String key, JSONObject json, Class<T> expected) throws InterruptedException {
        ControllerRouter.route(key, host, json, r -> result = r);
        // The controller may start its screen only after a server answer, so this loops until an
        // intent is queued; peek leaves the intent in place for next to take.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        return next(host, expected);
    }

    protected <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity has already removed the intent, so a second call would see the
        // following one; the message shows the intent text when none was started or the class
        // differs.
        assertTrue(String.valueOf(intent), intent != null && expected.getName().equals(intent.getComponent().getClassName()));
        ActivityController<T> controller = Robolectric.buildActivity(expected, intent).setup();
        lastStarted = controller;
        return controller.get();
    }

    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds; the final idle and assertion below turn a timeout into a
        // failed test rather than a silent return.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One more idle runs anything posted during the last check before the condition is judged.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue("timed out", condition.getAsBoolean());
    }

    protected Fragment content(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /** Fills the add-card form shown in activity and presses "next". */
    protected void submitCard(FragmentActivity activity, String cardNo) {
        Fragment form = content(activity);
        ((EditText) form.getView().findViewById(R.id.et_card_no)).setText(cardNo);
        ((EditText) form.getView().findViewById(R.id.et_mobile)).setText("13800000000");
        form.getView().findViewById(R.id.btn_next).performClick();
    }
}
