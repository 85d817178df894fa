package com.netease.epay.sdk;

import com.netease.epay.sdk.base.network.AbsNetCallback;

/**
 * The usual network callback of the SDK's screens.
 */
public abstract class NetCallback<T> extends AbsNetCallback<T> {
}
