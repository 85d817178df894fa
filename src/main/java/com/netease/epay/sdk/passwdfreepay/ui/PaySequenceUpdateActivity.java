/*
 * Hosts PaySequenceFragment so the user can reorder payment methods, and decides where the result
 * goes. launch() packs the id, flags and order into the Intent, and onCreate reads them and shows
 * the fragment, or fails when the order is empty. Listener callbacks keep currentSequence up to
 * date and send changed orders to the server when an id is set. Confirming or going back finishes
 * through finishWithSequence, while errors finish through finishWithError.
 */
package com.netease.epay.sdk.passwdfreepay.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.ui.FragmentDialogActivity;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.passwdfreepay.SetGarvoVelPaySequenceController;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The editor's mode depends on garvoVelPayId. When it is empty, the order returns as an activity
 * result. When it is set, each change goes to update_passwd_free_pay.htm and the exit goes through
 * SetGarvoVelPaySequenceController.
 */
public class PaySequenceUpdateActivity extends FragmentDialogActivity implements PaySequenceFragment.SequenceListener {
    /**
     * The last order seen, first from onSequenceLoaded and then from each changed drag result;
     * getSequenceIds and back() read it.
     */
    private List<DefaultPaySequence> currentSequence;

    private List<DefaultPaySequence> initialSequence;

    private String garvoVelPayId;

    private boolean showClose, showBack;

    public static void launch(Activity activity, String garvoVelPayId, List<DefaultPaySequence> sequence) {
        // Public launches always show the close button and hide the back button.
        launchWithOptions(activity, garvoVelPayId, sequence, true, false);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            garvoVelPayId = intent.getStringExtra("extra_key_passwd_free_pay_id");
            showClose = intent.getBooleanExtra("extra_key_show_close", false);
            showBack = intent.getBooleanExtra("extra_key_show_back", false);
            initialSequence = (List<DefaultPaySequence>) intent.getSerializableExtra("extra_key_pay_sequence");
        }
    }

    /**
     * Compares orders by id, position by position. Current [a, b, c] against [b, a, c] differs at
     * index 0 and returns true; a null on either side also counts as changed.
     */
    private boolean isSequenceChanged(List<DefaultPaySequence> sequence) {
        if (currentSequence == null || sequence == null) {
            return true;
        }
        if (currentSequence.size() != sequence.size()) {
            return true;
        }
        for (int i = 0; i < currentSequence.size(); i++) {
            if (!currentSequence.get(i).id.equals(sequence.get(i).id)) {
                return true;
            }
        }
        return false;
    }


    private void finishWithSequence(List<DefaultPaySequence> sequence) {
        // Local mode returns a copy as RESULT_OK. Server mode passes no order back here, only a
        // success code; the order itself went out in onSequenceChanged.
        if (TextUtils.isEmpty(garvoVelPayId)) {
            Intent intent = new Intent();
            intent.putExtra("extra_key_pay_sequence", new ArrayList<>(sequence));
            setResult(RESULT_OK, intent);
        } else {
            SetGarvoVelPaySequenceController.exitWithResult(new ControllerResult(BaseEvent.SUCCESS_CODE, ""));
        }
        finish();
    }

    @Override
    public void back(View view) {
        super.back(view);
        // Going back also finishes with the latest tracked order, so back counts as a
        // confirmation.
        finishWithSequence(currentSequence);
    }

    @Override
    public void onSequenceConfirmed(List<DefaultPaySequence> sequence) {
        finishWithSequence(sequence);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        // A missing or empty order is rejected here, before any fragment is shown.
        if (initialSequence == null || initialSequence.isEmpty()) {
            ExceptionUtil.uploadSentry("EP2111");
            finishWithError("参数非法");
            return;
        }
        LogicUtil.showFragmentInActivity(PaySequenceFragment.newInstance(initialSequence, showClose, showBack), PaySequenceUpdateActivity.this);
    }

    private static void launchWithOptions(Activity activity, String garvoVelPayId, List<DefaultPaySequence> sequence, boolean showClose,
                                          boolean showBack) {
        Intent intent = new Intent(activity, PaySequenceUpdateActivity.class);
        intent.putExtra("extra_key_passwd_free_pay_id", garvoVelPayId);
        intent.putExtra("extra_key_show_close", showClose);
        intent.putExtra("extra_key_show_back", showBack);
        intent.putExtra("extra_key_pay_sequence", new ArrayList<>(sequence));
        // Only local mode waits for a result, with request code 4097.
        if (TextUtils.isEmpty(garvoVelPayId)) {
            activity.startActivityForResult(intent, 4097);
        } else {
            activity.startActivity(intent);
        }
    }

    @Override
    public void onSequenceChanged(List<DefaultPaySequence> sequence) {
        // A drag that leaves the ids in their old order ends here without storing or sending
        // anything.
        if (!isSequenceChanged(sequence)) {
            return;
        }
        currentSequence = sequence;
        LogUtil.i("onPaySequenceChanged: " + sequence);
        // Without an id the new order is only kept locally for the activity result.
        if (TextUtils.isEmpty(garvoVelPayId)) {
            return;
        }
        JSONObject jo = new JsonBuilder().build();
        LogicUtil.jsonPut(jo, "garvoVelPayId", garvoVelPayId);
        // The server receives only the ids, in their new order.
        LogicUtil.jsonPut(jo, "defaultPaySequence", new JSONArray(getSequenceIds()));
        HttpClient.startRequest("update_passwd_free_pay.htm", jo, false, this, new NetCallback<Object>() {
            @Override
            public void success(FragmentActivity activity, Object object) {

            }
        });
    }

    @Override
    public void onSequenceLoaded(List<DefaultPaySequence> sequence) {
        currentSequence = sequence;
    }

    @Override
    public void onError(String error) {
        finishWithError(error);
    }

    // 获取当前支付顺序的 id 列表
    List<String> getSequenceIds() {
        // Reads currentSequence, so it reflects the order stored by the last accepted change.
        List<String> result = new ArrayList<>();
        for (DefaultPaySequence item : currentSequence) {
            result.add(item.id);
        }
        return result;
    }

    private void finishWithError(String error) {
        // Local mode returns RESULT_CANCELED without data; server mode exits the controller with
        // FC2202 and the error text.
        if (TextUtils.isEmpty(garvoVelPayId)) {
            setResult(RESULT_CANCELED);
        } else {
            SetGarvoVelPaySequenceController.exitWithResult(new ControllerResult("FC2202", error));
        }
        finish();
    }
}
