package platform.app.shared.core.gaming.view.dialog;

import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

/**
 * Questions the in-game views ask on the event bus.
 */
public final class NotifyEvents {
    private NotifyEvents() {
    }

    /** Asks for the signed-in user's info; the answer (null when unknown) goes to the callback. */
    public static class UserInfoQuery {
        public interface Callback {
            void onResult(UserInfoResponse user);
        }

        public final Callback callback;

        public UserInfoQuery(Callback callback) {
            this.callback = callback;
        }
    }
}
