/*
 * Hosts the opening page for password-free pay: launch() passes an OpenBaseInfo in the Intent, and
 * the first fragment is GarvoVelPayOpenFragment. As PaySequenceHost, the activity lets that
 * fragment edit the payment order in PaySequenceUpdateActivity and read the result back. Leaving
 * the page ends the flow through the controller registered as openGarvoVelPay.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import app.garvovel.PaySequenceHost;
import app.garvovel.GarvoVelPayOpenFragment;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.passwdfreepay.OpenGarvoVelPayController;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;
import com.netease.epay.sdk.passwdfreepay.model.OpenBaseInfo;

import java.util.List;

public class OpenGarvoVelPayActivity extends FragmentLayoutActivity implements PaySequenceHost {
    public static void launch(Context context, OpenBaseInfo openBaseInfo) {
        // A null context falls back to the activity that FrameworkActivityManager reports as
        // current.
        if (context == null) {
            context = FrameworkActivityManager.getInstance().currentActivity();
        }
        Intent intent = new Intent(context, OpenGarvoVelPayActivity.class);
        intent.putExtra("extra_key_base_pay_info", openBaseInfo);
        context.startActivity(intent);
    }

    @Override
    public Fragment getFirstFragment() {
        return GarvoVelPayOpenFragment.newInstance();
    }

    @Override
    public void interceptExit() {
        // The page is finished first, then the user exit is reported as FC0000; with no registered
        // controller the SDK fails with FC2201 instead.
        finish();
        OpenGarvoVelPayController controller = (OpenGarvoVelPayController) ControllerRouter.getController("openGarvoVelPay");
        if (controller != null) {
            controller.deal(new BaseEvent("FC0000", "用户手动退出该业务"));
        } else {
            ExceptionUtil.uploadSentry("EP2102");
            ExitUtil.failCallback("FC2201", "SDK内部出现错误退出");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 4097 is the request code PaySequenceUpdateActivity uses when it is started without a
        // garvoVelPayId, as onEditPaySequence does. A cancel or null data keeps the previous
        // sequence.
        if (requestCode == 4097) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    sequence = (List<DefaultPaySequence>) data.getSerializableExtra("extra_key_pay_sequence");
                }
            }
        }
    }

    /**
     * Stays null until the editor returns an order with RESULT_OK, so getPaySequence gives null
     * before any edit.
     */
    public List<DefaultPaySequence> sequence = null;

    @Override
    public void onEditPaySequence(List<DefaultPaySequence> sequence) {
        // Passing a null garvoVelPayId keeps the editor local: it sends nothing to the server and
        // returns the order through onActivityResult.
        PaySequenceUpdateActivity.launch(this, null, sequence);
    }

    @Override
    public List<DefaultPaySequence> getPaySequence() {
        return sequence;
    }
}
