package com.netease.epay.sdk.tconfig;

/**
 * What the add-card form does, picked by the "type" the card flow was started with (3 adds a
 * card, 8 is the one-key add card of the pay flow, 4 upgrades a card).
 */
public class AddCardConfig {
    public static final int TYPE_UPGRADE_CARD = 4;

    // 用待验证卡预填表单，并校验卡尾号（验证银行卡页）
    public boolean prefillCard;
    // 提交前询问银行是否支持升级
    public boolean judgeBankUpgrade;

    public static AddCardConfig getAddCardConfigByType(int type) {
        AddCardConfig config = new AddCardConfig();
        config.judgeBankUpgrade = type == TYPE_UPGRADE_CARD;
        return config;
    }
}
