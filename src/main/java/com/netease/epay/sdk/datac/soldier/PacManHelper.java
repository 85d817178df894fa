package com.netease.epay.sdk.datac.soldier;

/**
 * Hands error reports to the uploader, without waiting for it.
 */
public class PacManHelper {
    public static void eat(Watch watch) {
        if (watch != null) {
            SoldierUploader.upload(watch.toJson().toString(), false);
        }
    }
}
