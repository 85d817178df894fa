package app.cardbind;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.netease.epay.sdk.base.hybrid.Hybrid;

import org.json.JSONObject;

/**
 * Answers the web page's "oneKeyAddCardResult" call, registered through Hybrid by the add-card
 * screens: the one-key add-card flow is over, so the screens waiting for it close.
 */
public class OneKeyAddCardResultHandler implements Hybrid.Handler {

    @Override
    public void handle(Context context, JSONObject result) {
        Intent intent = new Intent("action_one_key_add_card_finish");
        if (result != null) {
            intent.putExtra("quickPayId", result.optString("quickPayId"));
        }
        LocalBroadcastManager.getInstance(context.getApplicationContext()).sendBroadcast(intent);
    }
}
