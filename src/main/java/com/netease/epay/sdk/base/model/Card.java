package com.netease.epay.sdk.base.model;

/**
 * A bank card the user chose.
 */
public class Card {
    public String cardNoTail;
    public String bankQuickPayId;
    public String cardNo;

    /**
     * Whether the whole card number is known.
     */
    public boolean cardComplete() {
        return cardNo != null && cardNo.length() > 0;
    }

    public String getBankQuickPayId() {
        return bankQuickPayId;
    }
}
