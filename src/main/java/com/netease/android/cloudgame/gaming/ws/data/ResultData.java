package com.netease.android.cloudgame.gaming.ws.data;

/**
 * A successful answer of the game server to a session request.
 */
public class ResultData {
    public int code;
    public String quality;
}
