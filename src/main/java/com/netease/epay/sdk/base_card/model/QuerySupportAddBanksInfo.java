/*
 * Carries the list of banks at which a card can be added.
 */
package com.netease.epay.sdk.base_card.model;

import java.util.List;

public class QuerySupportAddBanksInfo {
    public List<SupportAddBank> supportBanks;
}
