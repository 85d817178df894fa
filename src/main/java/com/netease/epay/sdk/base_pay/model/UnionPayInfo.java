/*
 * Payment-option model that Gson fills through the @SerializedName fields and that is shown
 * through IPayChooser. It counts as usable only when useable is exactly "USEABLE". It has no icon
 * URL or label, uses a fixed Chinese title and a bundled icon, and shows the server's msg as its
 * description.
 */
package com.netease.epay.sdk.base_pay.model;

import com.google.gson.annotations.SerializedName;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base_pay.R;

public class UnionPayInfo implements IPayChooser {

    @SerializedName("useable")
    public String useable;

    @SerializedName("msg")
    public String msg;

    @SerializedName("advertising")
    public String advertising;

    @SerializedName("fold")
    public boolean fold;

    @Override
    public boolean isUsable() {
        // The comparison is case-sensitive and null-safe, so a missing useable field makes the
        // option unusable.
        return "USEABLE".equals(useable);
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getTitle() {
        return "银联";
    }

    @Override
    public String getLabel() {
        return null;
    }

    @Override
    public String getDesp() {
        return msg;
    }

    @Override
    public int getIconDefaultRes() {
        return R.drawable.epaysdk_icon_union;
    }
}
