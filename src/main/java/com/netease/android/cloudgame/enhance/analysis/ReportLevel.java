package com.netease.android.cloudgame.enhance.analysis;

/**
 * How urgently an analytics event is sent.
 */
public enum ReportLevel {
    NORMAL
}
