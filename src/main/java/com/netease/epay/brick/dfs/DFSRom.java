package com.netease.epay.brick.dfs;

/**
 * Settings of the device fingerprint brick.
 */
public class DFSRom {
    private static final DfsConfig config = new DfsConfig();

    public static DfsConfig getDfsConfig() {
        return config;
    }

    public static class DfsConfig {
        /** In debug builds the fingerprint envelope carries no public key. */
        public boolean debug = false;
    }
}
