package com.netease.android.cloud.push.data;

/**
 * The game server's push that the session may offer automatic quality.
 */
public class ResponseAutoQuality {
}
