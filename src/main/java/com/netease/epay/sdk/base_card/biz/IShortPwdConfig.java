/*
 * Lets an implementer receive a short password through setShortPwd.
 */
package com.netease.epay.sdk.base_card.biz;

public interface IShortPwdConfig {
    void setShortPwd(String shortPwd);
}
