/*
 * Resumes the game the user left; GameServiceImpl implements it.
 */
package app.cloud.gaming.client.service.user.api;

import android.app.Activity;

public interface ExitGameService {
    void resumeExitedGame(Activity activity);
}
