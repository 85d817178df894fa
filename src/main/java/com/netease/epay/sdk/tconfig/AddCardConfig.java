package com.netease.epay.sdk.tconfig;

/**
 * What the add-card form does, picked by the "type" the card flow was started with.
 */
public class AddCardConfig {
    public static final int TYPE_ADD_CARD = 3;
    public static final int TYPE_UPGRADE_CARD = 4;
    public static final int TYPE_VALIDATE_CARD = 5;
    public static final int TYPE_ONE_KEY_ADD_CARD = 8;

    public int type;
    // 用待验证卡预填表单，并校验卡尾号
    public boolean prefillCard;
    // 提交前询问银行是否支持升级
    public boolean judgeBankUpgrade;

    public static AddCardConfig getAddCardConfigByType(int type) {
        AddCardConfig config = new AddCardConfig();
        config.type = type;
        config.prefillCard = type == TYPE_VALIDATE_CARD;
        config.judgeBankUpgrade = type == TYPE_UPGRADE_CARD;
        return config;
    }
}
