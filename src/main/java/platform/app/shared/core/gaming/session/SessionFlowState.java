package platform.app.shared.core.gaming.session;

/**
 * A session's states as its in-game views follow them: the connection status and view requests.
 */
public interface SessionFlowState {
    GameSession.StatusSource statusSource();

    ViewFlow viewFlow();
}
