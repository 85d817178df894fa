/*
 * Drives route("card") through CardFlowTestBase: the card JSON opens AddCardActivity, then the
 * test waits for AddCardFragment, submits a card number and waits for the flow's result. One test
 * binds a card and checks both the result and the local broadcast. One starts with no short
 * password on the account, so PwdInputActivity comes first. One leaves at the exit dialog.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.cardbind.AddCardFragment;

import com.netease.epay.sdk.base.ui.PwdInputActivity;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stub.epay.CardEndpoints;

/**
 * Job: route("card") adds a card, checking the account's short password first, or ends at the
 * exit dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class AddCardJobTest extends CardFlowTestBase {

    @Test
    public void boundCardIsBroadcastAndReported() throws Exception {
        String[] broadcast = new String[1];
        // A local receiver on the add-card success action catches the quickPayId sent out when
        // binding succeeds.
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcast[0] = intent.getStringExtra("quickPayId");
            }
        }, new IntentFilter("com.netease.epay.sdk.add.card.suc"));
        AddCardActivity activity = route("card", ControllerJsonBuilder.getCardJson(false, 3, null), AddCardActivity.class);
        waitFor(() -> content(activity) instanceof AddCardFragment);

        submitCard(activity, "6210010000001234");
        waitFor(() -> result != null);

        // The same quickPayId is expected in the controller result and in the broadcast, and the
        // activity closes.
        assertEquals("000000", result.code);
        assertEquals("QPB0011234", result.otherParams.getString("quickPayId"));
        assertEquals("QPB0011234", broadcast[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountWithoutShortPasswordSetsOneFirst() throws Exception {
        // With no short password held by the server, the flow opens PwdInputActivity before the
        // card form.
        CardEndpoints.shortPwd = null;
        AddCardActivity activity = route("card", ControllerJsonBuilder.getCardJson(false, 3, null), AddCardActivity.class);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // Entering six digits and pressing done sets the password, after which the card form
        // appears.
        PwdInputActivity pwd = next(activity, PwdInputActivity.class);
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("123456");
        pwd.findViewById(R.id.btn_done).performClick();
        waitFor(() -> content(activity) instanceof AddCardFragment);

        submitCard(activity, "6210010000005678");
        waitFor(() -> result != null);

        // shortPwdSet in the result and the value now held by CardEndpoints show that the password
        // was set during the flow.
        assertTrue(result.otherParams.getBoolean("shortPwdSet"));
        assertNotNull(CardEndpoints.shortPwd);
    }

    @Test
    public void quittingAtTheExitDialogReportsTheUsersExit() throws Exception {
        AddCardActivity activity = route("card", ControllerJsonBuilder.getCardJson(false, 3, null), AddCardActivity.class);
        waitFor(() -> content(activity) instanceof AddCardFragment);
        // Back on the card form asks for confirmation instead of leaving at once.
        activity.onBackPressed();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确定放弃绑定银行卡吗？", shadowOf(dialog).getMessage().toString());
        // The negative button is the one that quits, reporting FC0000, the user-exit code.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> result != null);
        assertEquals("FC0000", result.code);
    }
}
