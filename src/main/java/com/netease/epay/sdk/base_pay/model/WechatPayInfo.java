/*
 * Payment-option model that Gson deserializes and that is exposed through IPayChooser, with a
 * fixed Chinese title and a bundled icon. Its description depends on state: the server's msg when
 * the option is unusable, and otherwise a channel-fee text built from realFee when that fee is
 * positive.
 */
package com.netease.epay.sdk.base_pay.model;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.R;

import java.math.BigDecimal;

public class WechatPayInfo implements IPayChooser {

    @SerializedName("useable")
    public String useable;

    @SerializedName("realFee")
    public String realFee;

    @SerializedName("promotionFee")
    public String promotionFee;

    @SerializedName("msg")
    public String msg;

    @SerializedName("fold")
    public boolean fold;

    @Override
    public boolean isUsable() {
        return "USEABLE".equals(useable);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return "微信支付";
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getDesp() {
        if (!isUsable()) {
            return msg;
        } else {
            // LogicUtil parses realFee into a BigDecimal. For example, "0.50" yields the fee text
            // with 0.50 inserted, while "0" or an empty value falls back to msg.
            if (!TextUtils.isEmpty(realFee) && LogicUtil.getBigDecimalFromString(realFee).compareTo(BigDecimal.ZERO) > 0) {
                return String.format("收取通道费%s元", realFee);
            } else {
                return msg;
            }
        }
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_wechat;
    }
}
