/*
 * Gson-mapped server data for a password-free pay agreement: limits, opening date, id, icon,
 * service text and the default order of payment methods. Limits and dates are kept as strings.
 * Being Serializable lets it be carried in Intent and Bundle extras.
 */
package com.netease.epay.sdk.passwdfreepay.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GarvoVelPayInfo implements Serializable {
    @SerializedName("businessEntity")
    public String businessEntity;

    @SerializedName("dayLimit")
    public String dayLimit;

    @SerializedName("defaultPaySequence")
    public List<DefaultPaySequence> defaultPaySequenceList;

    @SerializedName("limitTips")
    public String limitTips;

    @SerializedName("openDate")
    public String openDate;

    @SerializedName("orderLimit")
    public String orderLimit;

    @SerializedName("garvoVelPayId")
    public String garvoVelPayId;

    @SerializedName("platformIcon")
    public String platformIcon;

    @SerializedName("serviceContent")
    public String serviceContent;
}
