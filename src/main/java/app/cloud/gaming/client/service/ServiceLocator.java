package app.cloud.gaming.client.service;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app's services by interface: each is registered once at start and looked up by its users.
 */
public final class ServiceLocator {
    private static final Map<Class<?>, Object> services = new ConcurrentHashMap<>();

    private ServiceLocator() {
    }

    public static <T> void register(Class<T> type, T service) {
        services.put(type, service);
    }

    public static <T> T get(Class<T> type) {
        return type.cast(services.get(type));
    }
}
