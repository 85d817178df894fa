/*
 * Static entry points that open the card-validation activity or the add-card activity. Each passes
 * the caller's trigger under the "type" extra, which AddCardActivity reads back to choose its
 * AddCardConfig.
 */
package com.netease.epay.sdk.card;

import android.content.Context;
import android.content.Intent;

import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.card.ui.ValidateCardActivity;

public class CardLauncher {

    //跳转到验证银行卡页面
    protected static void launchValidateCard(Context context, int trigger, boolean isSmsVerified) {
        Intent intent = new Intent(context, ValidateCardActivity.class);
        intent.putExtra("type", trigger);
        intent.putExtra("isSmsVerified", isSmsVerified);
        context.startActivity(intent);
    }

    //跳转到添加新银行卡页面
    protected static void launchAddCard(Context context, int trigger) {
        Intent intent = new Intent(context, AddCardActivity.class);
        intent.putExtra("type", trigger);
        context.startActivity(intent);
    }

}
