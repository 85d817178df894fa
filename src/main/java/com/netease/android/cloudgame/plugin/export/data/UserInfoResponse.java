package com.netease.android.cloudgame.plugin.export.data;

/**
 * The signed-in user's info as the account server answers it.
 */
public class UserInfoResponse {
    public String userId;
    public String nickname;
    public boolean bluray;
    private boolean hasMicroExitGame;

    /** Whether the user left a mini game that can be resumed. */
    public boolean getHasMicroExitGame() {
        return hasMicroExitGame;
    }
}
