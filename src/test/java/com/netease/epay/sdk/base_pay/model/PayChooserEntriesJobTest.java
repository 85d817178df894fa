/*
 * Parses cashier entries with the SDK's Gson and checks how each one reads its fields.
 * UnionPayInfo is usable only when useable equals USEABLE, case included, so useable in lower case
 * fails. WechatPayInfo shows a channel-fee text only when it is usable and realFee is above zero:
 * 0.50 gives the fee text, while 0.00, or an unusable entry with fee 1, falls back to msg.
 */
package com.netease.epay.sdk.base_pay.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.util.SdkGson;
import com.netease.epay.sdk.base_pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Job: the cashier's UnionPay and WeChat Pay entries, parsed from a pay answer.
 */
@RunWith(RobolectricTestRunner.class)
public class PayChooserEntriesJobTest {

    /**
     * Goes through SdkGson so the SDK's own Gson setup applies to the parsing.
     */
    private static IPayChooser parse(String json, Class<? extends IPayChooser> type) {
        return SdkGson.getGson().fromJson(json, type);
    }

    @Test
    public void unionPayEntryIsUsableOnlyWhenMarkedUseable() {
        IPayChooser union = parse("{\"useable\":\"USEABLE\"}", UnionPayInfo.class);
        assertTrue(union.isUsable());
        assertFalse(parse("{\"useable\":\"useable\"}", UnionPayInfo.class).isUsable());
    }

    @Test
    public void wechatEntryShowsItsChannelFeeOnlyWhenAboveZero() {
        IPayChooser fee = parse("{\"useable\":\"USEABLE\",\"realFee\":\"0.50\",\"msg\":\"m\"}", WechatPayInfo.class);
        assertEquals("收取通道费0.50元", fee.getDesp());
        assertEquals("m", parse("{\"useable\":\"USEABLE\",\"realFee\":\"0.00\",\"msg\":\"m\"}", WechatPayInfo.class).getDesp());
        assertEquals("m", parse("{\"useable\":\"NO\",\"realFee\":\"1\",\"msg\":\"m\"}", WechatPayInfo.class).getDesp());
        assertEquals(R.drawable.epaysdk_icon_wechat, fee.getIconDefaultRes());
    }
}
