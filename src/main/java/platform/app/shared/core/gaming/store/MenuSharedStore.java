package platform.app.shared.core.gaming.store;

import java.util.ArrayList;
import java.util.List;

/**
 * State shared by the in-game menus: the settings sections that listen to a download.
 */
public final class MenuSharedStore {
    public static final List<Object> listeners = new ArrayList<>();

    private MenuSharedStore() {
    }
}
