package com.netease.android.cloudgame.enhance.analysis;

import java.util.Map;

import app.log.Logger;

/**
 * The analytics reporter. The analytics server is not part of this app, so each event is
 * written to the log with its level and extra values.
 */
public class ReporterImpl {
    private static final String TAG = "Reporter";

    public void report(ReportLevel level, String key, Map<String, Object> extra) {
        Logger.info(TAG, level + " " + key + (extra == null ? "" : " " + extra));
    }

    public void report(ReportLevel level, String key) {
        report(level, key, null);
    }

    public void report(String key, Map<String, Object> extra) {
        report(ReportLevel.NORMAL, key, extra);
    }

    public void reportWithLevel(ReportLevel level, String key, Map<String, Object> extra) {
        report(level, key, extra);
    }

    public void reportEvent(String key, Map<String, Object> extra) {
        report(ReportLevel.NORMAL, key, extra);
    }

    public void recordEvent(String key, Map<String, Object> extra) {
        report(ReportLevel.NORMAL, key, extra);
    }

    public void recordClick(String key) {
        report(ReportLevel.NORMAL, key, null);
    }
}
