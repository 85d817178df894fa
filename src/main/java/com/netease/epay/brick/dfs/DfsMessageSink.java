package com.netease.epay.brick.dfs;

/**
 * Hands each device fingerprint to the receiver given to DFSClient.register; without one the
 * message is dropped.
 */
public class DfsMessageSink {
    private static volatile Receiver receiver;

    public interface Receiver {
        void onMessage(String message);
    }

    static void setReceiver(Receiver r) {
        receiver = r;
    }

    public static void send(String message) {
        Receiver r = receiver;
        if (r != null) {
            r.onMessage(message);
        }
    }
}
