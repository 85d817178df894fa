/*
 * Runs the card route. The constructor reads flags and an optional card from the route's JSON,
 * start opens the add-card or validate-card screen, and deal turns the closing event into an
 * outcome. With no callback the event exits the whole SDK. Otherwise a ControllerResult goes to
 * the caller, carrying quickPayId and shortPwdSet when the event holds a ShortPwdEvent. The
 * event's activity is finished afterwards in both cases.
 */
package com.netease.epay.sdk.card;

import android.content.Context;

import app.cardbind.ShortPwdEvent;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.model.JsonBuilder;

import org.json.JSONObject;

/**
 * The "card" route: adds a card, or validates the card given under "card" again.
 */
public class AddOrVerifyCardController extends BaseController {
    public Card card;
    private final boolean isValidate;
    private final boolean isSmsVerified;
    private final int type;
    private String shortPayPwd;

    public AddOrVerifyCardController(JSONObject jsonObject, ControllerCallback callback) {
        super(jsonObject, callback);
        isValidate = jsonObject.optBoolean("isValidate");
        isSmsVerified = jsonObject.optBoolean("isSmsVerified");
        // type defaults to 3 when absent, and missing booleans read as false.
        type = jsonObject.optInt("type", 3);
        JSONObject cardJson = jsonObject.optJSONObject("card");
        if (cardJson != null) {
            // The card is parsed by Gson from the JSON text. Without a card key, card stays null.
            card = SdkGson.getGson().fromJson(cardJson.toString(), Card.class);
        }
    }

    public static JsonBuilder createRequestBuilder() {
        // Both builders give the same JSON with the biz type added.
        return new JsonBuilder().addBizType();
    }

    public static JsonBuilder extraParamsBuilder() {
        return createRequestBuilder();
    }

    public String getShortPayPwd() {
        return shortPayPwd;
    }

    public void setShortPayPwd(String shortPayPwd) {
        this.shortPayPwd = shortPayPwd;
    }

    @Override
    public void start(Context context) {
        if (isValidate) {
            CardLauncher.launchValidateCard(context, type, isSmsVerified);
        } else {
            CardLauncher.launchAddCard(context, type);
        }
    }

    @Override
    public void deal(BaseEvent event) {
        super.deal(event);
        if (callback == null) {
            exitSDK(event);
        } else {
            // isSuccess is set inside ControllerResult by comparing this code with BaseEvent's
            // success code.
            ControllerResult result = new ControllerResult(event.code, event.msg);
            if (event.obj instanceof ShortPwdEvent) {
                ShortPwdEvent shortPwdEvent = (ShortPwdEvent) event.obj;
                // otherParams stays null unless a ShortPwdEvent is present.
                result.otherParams = new JSONObject();
                LogicUtil.jsonPut(result.otherParams, "quickPayId", shortPwdEvent.quickPayId);
                LogicUtil.jsonPut(result.otherParams, "shortPwdSet", shortPwdEvent.shortPwdSet);
            }
            exitByCallBack(result);
        }
        // exitSDK may already have finished the activity, and the isFinishing check skips a second
        // finish.
        if (event.activity != null && !event.activity.isFinishing()) {
            event.activity.finish();
        }
    }
}
