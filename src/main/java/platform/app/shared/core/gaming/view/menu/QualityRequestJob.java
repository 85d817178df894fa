/*
 * Fetches game details as JSON and decides which menu action follows. A game whose body has
 * free_bluray set to true goes to a quality change. Any other answer goes to the pay tips, and a
 * failed request only shows a toast.
 */
package platform.app.shared.core.gaming.view.menu;

import com.google.gson.JsonObject;
import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuQualityView;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import ext.android.common.helper.view.ActivityUtil;
import platform.app.shared.core.gaming.session.GameSession;

/**
 * Looks the game up for a user without bluray: a game with free bluray switches, any other offers
 * the upsell.
 */
public class QualityRequestJob extends SimpleHttp.Request<JsonObject> {
    public QualityRequestJob(MobileMenuQualityView view, String url, GameSession session, String quality, UserInfoResponse user) {
        super(url, JsonObject.class);
        // The success handler gets the parsed body; the error handler ignores both code and
        // message.
        listen(game -> {
            // A null body, a missing key or a false value all fall through to the pay tips.
            if (game != null && game.has("free_bluray") && game.get("free_bluray").getAsBoolean()) {
                MobileMenuQualityView.requestQualityChange(view, session, quality);
            } else {
                MobileMenuQualityView.requestPayTips(view, session, user);
            }
        }, (code, message) -> ActivityUtil.showToast(R.string.gaming_quality_fail));
    }
}
