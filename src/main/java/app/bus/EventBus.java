/*
 * Keeps a list of subscriber objects and, on each post, scans every subscriber's public methods by
 * reflection. It calls each @Subscribe method that has one parameter the event fits, right away on
 * the posting thread. An unchecked exception or Error from a handler reaches the poster unwrapped
 * and stops the rest of the dispatch.
 */
package app.bus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Delivers events to the {@link Subscribe} methods of registered objects, by parameter
 * type. The app's one bus is {@link EventBusHolder#instance}.
 */
public class EventBus {
    /**
     * Copy-on-write, so a handler may register or unregister during dispatch; the running loop
     * keeps walking its old snapshot.
     */
    private final List<Object> subscribers = new CopyOnWriteArrayList<>();

    public void register(Object subscriber) {
        // contains compares with equals, so an equal object registered twice stays in the list
        // once.
        if (!subscribers.contains(subscriber)) {
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        subscribers.remove(subscriber);
    }

    public void post(Object event) {
        dispatch(event);
    }

    /**
     * Calls every registered handler whose parameter takes the event.
     *
     * @return the subscribers that handled it
     */
    public ArrayList<Object> dispatch(Object event) {
        ArrayList<Object> receivers = new ArrayList<>();
        for (Object subscriber : subscribers) {
            // getMethods lists public methods only, inherited ones included; a non-public
            // @Subscribe method is never found.
            for (Method method : subscriber.getClass().getMethods()) {
                Class<?>[] params = method.getParameterTypes();
                // isInstance also matches subclasses, so a handler taking a supertype such as
                // Object receives every event.
                if (method.isAnnotationPresent(Subscribe.class) && params.length == 1
                        && params[0].isInstance(event)) {
                    invoke(method, subscriber, event);
                    // A subscriber with two matching handlers is still listed once in the result.
                    if (!receivers.contains(subscriber)) {
                        receivers.add(subscriber);
                    }
                }
            }
        }
        return receivers;
    }

    private static void invoke(Method method, Object subscriber, Object event) {
        try {
            method.setAccessible(true);
            method.invoke(subscriber, event);
        } catch (InvocationTargetException e) {
            // Unwraps the handler's own exception so the poster sees it rather than the reflection
            // wrapper; checked causes are wrapped in RuntimeException.
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
