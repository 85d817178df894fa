/*
 * Routes the pay flow from the host and checks two paths. A new card leads to PayingActivity and
 * then to a result carrying PayServer.UNPAID_CODE. An account the server reports with no short
 * password is first sent to PwdInputActivity.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.cardbind.AddCardFragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.PwdInputActivity;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.epay.CardEndpoints;
import stub.epay.PayServer;

/**
 * Job: route("pay") pays with a new card, setting the short password first when the account has
 * none; the payment-server stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayJobTest extends CardFlowTestBase {

    @Test
    public void newCardIsBoundThenThePaymentAnswersUnpaid() throws Exception {
        BaseData.hasShortPwd = false;
        CardPayActivity activity = route("pay", new JSONObject(), CardPayActivity.class);
        waitFor(() -> content(activity) instanceof AddCardFragment);

        submitCard(activity, "6210010000001234");
        // PayingActivity is started by the card screen, not by the host, so the wait looks at the
        // card activity.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, PayingActivity.class);
        waitFor(() -> result != null);

        assertEquals(PayServer.UNPAID_CODE, result.code);
    }

    @Test
    public void accountWithoutShortPasswordSetsOneFirst() throws Exception {
        // The server now reports no short password even though the local flag says there is one;
        // the flow still opens PwdInputActivity, and next asserts that.
        CardEndpoints.shortPwd = null;
        BaseData.hasShortPwd = true;
        next(route("pay", new JSONObject(), CardPayActivity.class), PwdInputActivity.class);
    }
}
