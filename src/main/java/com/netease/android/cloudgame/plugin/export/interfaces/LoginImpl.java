package com.netease.android.cloudgame.plugin.export.interfaces;

/**
 * How the account signs in: the URS H5 page, or the native login.
 */
public enum LoginImpl {
    URS_H5,
    URS_NATIVE
}
