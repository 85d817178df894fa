/*
 * Holds the current business type, starting as type 0 with request value "pay".
 */
package com.netease.epay.sdk.base.core;

public class CoreData {
    public static BizType biz = new BizType(0, "pay");
}
