package com.netease.epay.sdk.datac;

/**
 * Where tracking and error reports go.
 */
public class DatacConfig {
    /**
     * The error-report address; runs and tests point it at the local stand-in.
     */
    public static String soldierUrl = "http://127.0.0.1:8929/soldier";
    public static String env;
    /**
     * Environments whose name starts with this only log their reports.
     */
    public static String logOnlyEnvPrefix = "test";
}
