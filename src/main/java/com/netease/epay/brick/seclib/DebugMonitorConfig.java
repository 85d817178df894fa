package com.netease.epay.brick.seclib;

/**
 * Settings handed to the native debug monitor by Reh.startDebugMonitor.
 */
public class DebugMonitorConfig {
    public DebugCallback callback;
    public int timeGap = 1000;
    public boolean isExitIfDebugged = false;
    public boolean selfPtrace = false;
    public int traceIdThreshold = 0;

    public static DebugMonitorConfig defaultConfig() {
        return new DebugMonitorConfig();
    }
}
