package app.mini.download;

import android.text.TextUtils;

import app.config.ConfigStore;

/**
 * What to download for the full mini game: the apk's version, URL and md5, and the package it
 * installs.
 */
public class MiniDownloadData {
    public final String version;
    public final String url;
    public final String md5;
    public final String packageName = ConfigStore.gamePackage();

    public MiniDownloadData(String version, String url, String md5) {
        this.version = version;
        this.url = url;
        this.md5 = md5;
    }

    public String getDownloadUrl() {
        return url;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5);
    }
}
