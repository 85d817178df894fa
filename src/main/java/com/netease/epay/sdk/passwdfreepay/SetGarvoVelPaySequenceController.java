/*
 * Reads the pay id and the pay order list from the params at construction. start checks them
 * before opening PaySequenceUpdateActivity. When the editor exits, the controller is found again
 * by KEY through ControllerRouter: exitWithResult unregisters it and hands the result to its
 * callback.
 */
package com.netease.epay.sdk.passwdfreepay;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.epay.sdk.ExitUtil;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.passwdfreepay.model.DefaultPaySequence;
import com.netease.epay.sdk.passwdfreepay.ui.PaySequenceUpdateActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * Controller for editing the pay order of an opened password-free pay, given as
 * {garvoVelPayId, defaultPaySequence: [{id, name}]}. The editor sends each new order to the server.
 */
public class SetGarvoVelPaySequenceController extends BaseController {
    static final String KEY = "setGarvoVelPaySequence";

    private String garvoVelPayId;
    private List<DefaultPaySequence> sequence;

    public SetGarvoVelPaySequenceController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        // optString gives an empty string when the key is absent, which start rejects.
        garvoVelPayId = jsonObject.optString("garvoVelPayId");
        JSONArray list = jsonObject.optJSONArray("defaultPaySequence");
        // Without the array, sequence stays null and start fails; an empty array gives an empty
        // list and passes.
        if (list != null) {
            sequence = SdkGson.getGson().fromJson(list.toString(), new TypeToken<List<DefaultPaySequence>>() {
            }.getType());
        }
    }

    public static void exitWithResult(ControllerResult result) {
        SetGarvoVelPaySequenceController controller = (SetGarvoVelPaySequenceController) ControllerRouter.getController(KEY);
        // Removed before the callback, and even when no controller was found.
        ControllerRouter.removeController(KEY);
        if (controller != null) {
            controller.exitByCallBack(result);
        }
    }

    @Override
    public void start(Context context) {
        // PaySequenceUpdateActivity.launch needs an Activity, so any other context fails too.
        if (TextUtils.isEmpty(garvoVelPayId) || sequence == null || !(context instanceof Activity)) {
            ExceptionUtil.uploadSentry("EP2111");
            ExitUtil.failCallback("FC2202", "参数非法");
            return;
        }
        PaySequenceUpdateActivity.launch((Activity) context, garvoVelPayId, sequence);
    }
}
