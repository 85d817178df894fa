/*
 * Builds a POST to the given URL whose body carries the game code of the view's session. It stores
 * the success and failure listeners through chainable setters and is sent only when start enqueues
 * it on the shared HTTP client.
 */
package platform.app.shared.core.gaming.view.menu;

import com.google.gson.JsonObject;
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuQualityView;
import com.netease.android.cloudgame.network.SimpleHttp;

import java.util.Collections;

import ext.android.common.helper.view.ActivityUtil;
import platform.app.shared.core.gaming.session.GameSession;

/**
 * Asks the media server to hand the stream's quality control to the user's session.
 */
public class MediaServerControlRequest extends SimpleHttp.Request<JsonObject> {
    public MediaServerControlRequest(MobileMenuQualityView view, String url) {
        super(url, JsonObject.class);
        GameSession session = ActivityUtil.getGameSession(view.getContext());
        // Without a session, the game_code value is null.
        post(Collections.singletonMap("game_code", session == null ? null : session.getGameInfo().gameCode));
    }

    public MediaServerControlRequest onSuccess(SimpleHttp.SuccessListener<JsonObject> listener) {
        successListener = listener;
        return this;
    }

    public MediaServerControlRequest onFailure(SimpleHttp.FailListener listener) {
        failListener = listener;
        return this;
    }

    public void start() {
        SimpleHttp.client.enqueue(this);
    }
}
