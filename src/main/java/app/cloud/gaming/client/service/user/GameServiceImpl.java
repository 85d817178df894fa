/*
 * Posts a start or resume request to the game server, signed with the stored token. It only logs
 * the answer or the failure, so nothing is returned to the caller. The Activity arguments are not
 * used.
 */
package app.cloud.gaming.client.service.user;

import android.app.Activity;

import com.google.gson.JsonObject;
import com.netease.android.cloudgame.network.SimpleHttp;

import java.util.HashMap;
import java.util.Map;

import app.cloud.gaming.client.service.user.api.ExitGameService;
import app.cloud.gaming.client.service.user.api.GameStartService;
import app.log.Logger;

/**
 * Starts a cloud game, or resumes the one the user left, at the game server.
 */
public final class GameServiceImpl implements GameStartService, ExitGameService {
    private static final String TAG = "GameService";

    @Override
    public void startGame(Activity activity, String gameCode, String gameType, String source) {
        Map<String, String> body = new HashMap<>();
        body.put("gameCode", gameCode);
        body.put("gameType", gameType);
        // Null arguments are put into the body as given.
        body.put("source", source);
        send(new SimpleHttp.Request<>("/api/v1/games/start", JsonObject.class).post(body));
    }

    @Override
    public void resumeExitedGame(Activity activity) {
        // Posts an empty body; the server picks the game to resume.
        send(new SimpleHttp.Request<>("/api/v1/games/resume", JsonObject.class).post(new HashMap<>()));
    }

    private void send(SimpleHttp.Request<JsonObject> request) {
        // Signed only when a token is stored; otherwise the request goes without it.
        SimpleHttp.client.enqueue(AccountPrefUtil.getInstance().signed(request)
                .listen(game -> Logger.info(TAG, "game " + game),
                        (code, msg) -> Logger.error(TAG, request.url + " fail: " + code + " " + msg)));
    }
}
