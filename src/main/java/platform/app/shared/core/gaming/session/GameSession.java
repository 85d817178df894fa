package platform.app.shared.core.gaming.session;

import android.app.Activity;

import com.netease.android.cloudgame.application.CGApp;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import app.config.ConfigStore;
import platform.app.shared.core.gaming.flow.ViewFlowHelper;
import platform.app.shared.core.gaming.socket.SocketClient;

/**
 * The game screen's session with the game server, one per activity: its game, its socket
 * (opened at the first request) and the states its in-game views follow.
 */
public class GameSession implements SessionFlowState {
    private static final Map<Activity, GameSession> sessions = new WeakHashMap<>();

    public static final class GameInfo {
        public String gameCode;
        public String quality;
    }

    /** A value its observers hear of on the main thread. */
    public static final class StatusSource {
        public interface Observer {
            void onChanged(Object value);
        }

        private final List<Observer> observers = new ArrayList<>();

        /** The owner holds the observer until clearObservers. */
        public void observe(Object owner, Observer observer) {
            observers.add(observer);
        }

        public void clearObservers() {
            observers.clear();
        }

        void set(Object value) {
            for (Observer observer : new ArrayList<>(observers)) {
                observer.onChanged(value);
            }
        }
    }

    private final Activity activity;
    private final GameInfo gameInfo = new GameInfo();
    private final StatusSource status = new StatusSource();
    private final ViewFlowHelper flow = new ViewFlowHelper();
    private final SocketClient socket = new SocketClient(state -> CGApp.getMainHandler().post(() -> status.set(state)));

    private GameSession(Activity activity) {
        this.activity = activity;
        gameInfo.gameCode = ConfigStore.getGameCode();
    }

    public static synchronized GameSession of(Activity activity) {
        GameSession session = sessions.get(activity);
        if (session == null) {
            session = new GameSession(activity);
            sessions.put(activity, session);
        }
        return session;
    }

    public GameInfo getGameInfo() {
        return gameInfo;
    }

    public void switchQuality(String quality, SocketClient.ResultCallback callback) {
        socket.request("switch_quality", "quality", quality, callback);
    }

    @Override
    public StatusSource statusSource() {
        return status;
    }

    @Override
    public ViewFlow viewFlow() {
        return flow;
    }

    /** Closes the socket; the activity's next session is a new one. */
    public void release() {
        socket.close();
        synchronized (GameSession.class) {
            sessions.remove(activity);
        }
    }
}
