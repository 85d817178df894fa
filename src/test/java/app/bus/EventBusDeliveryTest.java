/*
 * Checks that the shared EventBus calls only @Subscribe methods whose parameter type matches the
 * event, and that unregistering stops delivery.
 */
package app.bus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class EventBusDeliveryTest {

    public static class Tap {
    }

    public static class Handler {
        final List<Object> got = new ArrayList<>();

        @Subscribe("tap")
        public void on(Tap tap) {
            got.add(tap);
        }

        /**
         * Not annotated, so the bus must never call it; no "unannotated" entry may appear.
         */
        public void notAHandler(Tap tap) {
            got.add("unannotated");
        }
    }

    @Test
    public void postedEventReachesRegisteredHandlerUntilUnregistered() {
        EventBus bus = EventBusHolder.instance;
        Handler handler = new Handler();
        bus.register(handler);
        Object noHandlers = new Object();
        // An object with no handlers may be registered and unregistered without error.
        bus.register(noHandlers);

        Tap tap = new Tap();
        bus.post(tap);
        assertEquals(List.of(tap), handler.got);
        // dispatch both invokes matching handlers and returns them.
        assertEquals(List.of(handler), bus.dispatch(tap));
        assertTrue(bus.dispatch("other type").isEmpty());

        bus.unregister(noHandlers);
        bus.unregister(handler);
        assertTrue(bus.dispatch(new Tap()).isEmpty());
        // Two entries: one from post and one from dispatch(tap); none after unregistering.
        assertEquals(2, handler.got.size());
    }
}
