/*
 * An agreement's title and address, held as two plain public fields.
 */
package com.netease.epay.sdk.base.model;

public class AgreementInfo {
    public String agreementTitle;
    public String agreementAddress;
}
