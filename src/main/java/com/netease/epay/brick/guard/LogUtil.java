package com.netease.epay.brick.guard;

/**
 * The bricks' logger; it writes through the SDK's.
 */
public class LogUtil {
    public static void e(String msg) {
        com.netease.epay.sdk.base.util.LogUtil.e(msg);
    }
}
