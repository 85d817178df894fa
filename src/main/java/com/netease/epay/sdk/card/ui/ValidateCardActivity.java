package com.netease.epay.sdk.card.ui;

import com.netease.epay.sdk.tconfig.AddCardConfig;

/**
 * Validates the "card" controller's card again: the add-card page, with the form prefilled from
 * that card.
 */
public class ValidateCardActivity extends AddCardActivity {

    @Override
    public AddCardConfig getConfig() {
        AddCardConfig config = super.getConfig();
        config.prefillCard = true;
        return config;
    }
}
