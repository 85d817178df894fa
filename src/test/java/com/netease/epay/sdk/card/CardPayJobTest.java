package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.cardbind.AddCardFragment;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.epay.PayServer;

/**
 * Job: route("pay") pays with a new card; the payment-server stand-in answers unpaid.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPayJobTest extends CardFlowTestBase {

    @Test
    public void newCardIsBoundThenThePaymentAnswersUnpaid() throws Exception {
        BaseData.hasShortPwd = true;
        CardPayActivity activity = route("pay", new JSONObject(), CardPayActivity.class);
        waitFor(() -> content(activity) instanceof AddCardFragment);

        submitCard(activity, "6210010000001234");
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        next(activity, PayingActivity.class);
        waitFor(() -> result != null);

        assertEquals(PayServer.UNPAID_CODE, result.code);
    }
}
