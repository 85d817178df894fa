package com.netease.epay.sdk.base.model;

/**
 * An entry of the cashier's pay-method list.
 */
public interface IPayChooser {
    boolean isUsable();

    String getIconUrl();

    String getTitle();

    String getLabel();

    String getDesp();

    int getIconDefaultRes();
}
