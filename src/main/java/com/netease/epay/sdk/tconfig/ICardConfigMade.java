/*
 * Something that supplies the AddCardConfig for the add-card form.
 */
package com.netease.epay.sdk.tconfig;

public interface ICardConfigMade {
    AddCardConfig getConfig();
}
