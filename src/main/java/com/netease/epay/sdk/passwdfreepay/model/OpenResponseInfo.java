/*
 * A response model carrying only the garvoVelPayStatus string.
 */
package com.netease.epay.sdk.passwdfreepay.model;

public class OpenResponseInfo {
    public String garvoVelPayStatus;
}
