package app.bus;

/**
 * Holds the app's one event bus, under both names its users read.
 */
public final class EventBusHolder {
    public static final EventBus instance = new EventBus();
    public static final EventBus bus = instance;

    private EventBusHolder() {
    }
}
