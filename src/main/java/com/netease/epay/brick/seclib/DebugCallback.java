package com.netease.epay.brick.seclib;

/**
 * Receives the messages of the native debug monitor.
 */
public interface DebugCallback {
    void onMessage(EnvInfo envInfo);
}
