/*
 * Starts a cloud game by code, type and source; GameServiceImpl implements it.
 */
package app.cloud.gaming.client.service.user.api;

import android.app.Activity;

public interface GameStartService {
    void startGame(Activity activity, String gameCode, String gameType, String source);
}
