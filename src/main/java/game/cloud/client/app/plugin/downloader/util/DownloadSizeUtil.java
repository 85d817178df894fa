package game.cloud.client.app.plugin.downloader.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.netease.android.cloudgame.application.CGApp;

/**
 * Download sizes, from the content lengths the downloader stores per URL ("content_length_file"),
 * and the state of a running patch (the app's downloader applies no patch, so none runs).
 */
public final class DownloadSizeUtil {
    private DownloadSizeUtil() {
    }

    /** [0] the first file's size, [1] the total of all; 0 for a size not known yet. */
    public static long[] computeSizes(String... urls) {
        SharedPreferences prefs = CGApp.getContext().getSharedPreferences("content_length_file", Context.MODE_PRIVATE);
        long[] sizes = new long[2];
        for (int i = 0; i < urls.length; i++) {
            long size = urls[i] == null ? 0L : prefs.getLong(urls[i], 0L);
            if (i == 0) {
                sizes[0] = size;
            }
            sizes[1] += size;
        }
        return sizes;
    }

    public static long[] getSizes(String url) {
        return computeSizes(url);
    }

    public static boolean isPatching() {
        return false;
    }

    public static long getPatchProgress() {
        return 0L;
    }
}
