/*
 * Routes the card flow and checks how the add-card screen reacts to the numbers typed in. In a
 * validate run the screen shows the expected card tail and refuses a number with another tail. For
 * the other numbers, the server's answer decides whether the flow ends with a quickPayId, stops at
 * a message, or goes back to a fresh form. Each test opens the flow with start, fills the form
 * with submitCard and reads dialogs with waitForMessage.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cardbind.AddCardFragment;

import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs: validating a card (the prefill handler checks the card's tail) and the bank-upgrade
 * handler's answers from the server.
 */
@RunWith(RobolectricTestRunner.class)
public class CardNumberHandlersJobTest extends CardFlowTestBase {

    /**
     * validate decides which screen class route must find started; the form may not be showing as
     * soon as the activity is built, so the call waits for AddCardFragment.
     */
    private AddCardActivity start(boolean validate, int type, JSONObject extra) throws Exception {
        Class<? extends AddCardActivity> screen = validate ? ValidateCardActivity.class : AddCardActivity.class;
        AddCardActivity activity = route("card", ControllerJsonBuilder.getCardJson(validate, type, extra), screen);
        waitFor(() -> content(activity) instanceof AddCardFragment);
        return activity;
    }

    private AlertDialog waitForMessage() throws Exception {
        // Waits for a dialog that exists and is showing, then reads it as the latest AlertDialog;
        // calling again before a new dialog appears returns the same one.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void validateCardRefusesAnotherCardsNumber() throws Exception {
        AddCardActivity activity = start(true, 3, new JSONObject().put("card", new JSONObject().put("cardNoTail", "1234")));
        TextView prefill = content(activity).getView().findViewById(R.id.tv_prefill_card);
        assertEquals("请输入尾号为1234的银行卡号", prefill.getText().toString());

        // A number ending 5678 does not match tail 1234, so a message dialog appears and no result
        // is delivered.
        submitCard(activity, "6210010000005678");
        assertEquals("请输入尾号为1234的银行卡", shadowOf(waitForMessage()).getMessage().toString());
        waitForMessage().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        // The same form, now with a number ending 1234: the check passes and the flow completes
        // with the quickPayId the server gives.
        submitCard(activity, "6210010000001234");
        waitFor(() -> result != null);
        assertEquals("QPB0011234", result.otherParams.getString("quickPayId"));
    }

    @Test
    public void upgradeRefusedButSigningAllowedGoesOnAfterTheMessage() throws Exception {
        AddCardActivity activity = start(false, 4, null);
        submitCard(activity, "6210020000001234");
        AlertDialog message = waitForMessage();
        assertTrue(shadowOf(message).getMessage().toString().startsWith("二号银行暂不支持升级"));
        message.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> result != null);
        assertEquals("QPB0021234", result.otherParams.getString("quickPayId"));
    }

    @Test
    public void upgradeAndSigningRefusedStopsAtTheMessage() throws Exception {
        AddCardActivity activity = start(false, 4, null);
        submitCard(activity, "6210030000001234");
        waitForMessage().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // No result is expected, so there is nothing to poll for; the sleep gives background work
        // time to run, and waitFor(() -> true) then idles the main looper once.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(result);
        // An enabled next button shows the form can be sent again after the refusal.
        assertTrue(content(activity).getView().findViewById(R.id.btn_next).isEnabled());
    }


    @Test
    public void unsupportedCardSendsTheUserBackToANewForm() throws Exception {
        AddCardActivity activity = start(false, 3, null);
        Fragment form = content(activity);
        submitCard(activity, "6999990000001234");
        // Comparing with the saved form proves that a new AddCardFragment replaced the old one.
        waitFor(() -> content(activity) != form && content(activity) instanceof AddCardFragment);
        assertEquals("暂不支持该银行卡", ShadowToast.getTextOfLatestToast());
    }
}
