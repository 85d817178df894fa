/*
 * Account data from the server, where accountInfo says whether a short password is set.
 */
package com.netease.epay.sdk.base.model;

public class AccountInfoDto {
    public Info accountInfo;

    public static class Info {
        public boolean hasShortPwd;
    }
}
