package platform.app.shared.core.gaming.session;

/**
 * Requests of the game screen to its in-game views, such as showing the menu.
 */
public interface ViewFlow {
    String SHOW_MENU = "show_menu";

    void post(Object value);

    interface Listener {
        void on(Object value);
    }
}
