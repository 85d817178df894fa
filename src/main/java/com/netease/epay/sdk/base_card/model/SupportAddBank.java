/*
 * Holds one bank's add-card data, parsed elsewhere from JSON with Gson, and writes it back out as
 * a JSONObject. Serialization always writes both the agreement and the card arrays, using an empty
 * array when a list is null. It leaves out proposalCoupon when that field is null. getIconUrl can
 * rewrite iconUrl in place, which changes what later serialization emits.
 */
package com.netease.epay.sdk.base_card.model;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.model.SupportCouponInfo;
import com.netease.epay.sdk.base.util.LogicUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//银行信息基础类
public class SupportAddBank {
    public String bankStyleId;  //银行代码
    public String bankName;     //银行名称
    public String iconUrl;
    public String helpAddress;      //帮助引导页url
    public boolean maintain;    //维护状态
    public SupportCouponInfo proposalCoupon;    //优惠信息
    public List<SupportBankCard> bankCardList;  //银行卡信息列表
    public ArrayList<SignAgreementInfo> agreementInfos; //协议列表信息


    /**
     * A value starting with "//" gets "https:" prepended and is stored back. A second call then
     * sees the https prefix and leaves the value unchanged.
     */
    public String getIconUrl(){
        //协议相对地址补全为https，并写回字段
        if(iconUrl!=null && iconUrl.startsWith("//"))
            iconUrl = "https:"+iconUrl;
        return iconUrl;
    }

    public JSONObject toJSONObject(){
        JSONObject json=new JSONObject();

        LogicUtil.jsonPut(json, "bankStyleId", bankStyleId);
        LogicUtil.jsonPut(json, "bankName", bankName);
        // Reads the raw field, so the https prefix appears here only if getIconUrl ran first.
        LogicUtil.jsonPut(json, "iconUrl", iconUrl);
        LogicUtil.jsonPut(json, "helpAddress", helpAddress);
        LogicUtil.jsonPut(json, "maintain", maintain);
        if(proposalCoupon!=null)
            LogicUtil.jsonPut(json, "proposalCoupon", proposalCoupon.toJSONObject());

        JSONArray agreementArray = new JSONArray();
        // The null check sits in the loop condition, so a null list gives an empty array rather
        // than a missing key.
        for(int i=0;agreementInfos!=null&&i<agreementInfos.size();i++){
            agreementArray.put(agreementInfos.get(i).toJSONObject());
        }
        LogicUtil.jsonPut(json, "agreementInfos",agreementArray);

        JSONArray cardsJsonArr=new JSONArray();
        // Each card serializes itself, so the nested JSON shape is whatever
        // SupportBankCard.toJSONObject produces.
        for(int i=0; bankCardList!=null&&i<bankCardList.size(); ++i){
            cardsJsonArr.put(bankCardList.get(i).toJSONObject());
        }
        LogicUtil.jsonPut(json, "bankCardList", cardsJsonArr);

        return json;
    }

    @Override
    public String toString() {
        // Builds a fresh JSON object on every call, so the text reflects the current field values.
        return toJSONObject().toString();
    }
}
