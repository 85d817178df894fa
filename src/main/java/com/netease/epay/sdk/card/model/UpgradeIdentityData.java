/*
 * Flags whether upgrading and signing are allowed, with a text for the unsupported case.
 */
package com.netease.epay.sdk.card.model;

public class UpgradeIdentityData {
    public boolean isAllowUpgrade;
    public boolean isAllowSign;
    public String unSupportDesc;
}
