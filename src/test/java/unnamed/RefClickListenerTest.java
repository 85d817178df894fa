/*
 * Checks that RefClickListener reads ref.element at click time, not when it is built. The first
 * listener is built while element is still null, yet hands over "first". A second listener, built
 * with 1 instead of 0, hands over "second".
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

import org.junit.Test;

public class RefClickListenerTest {
    @Test
    public void clickHandsTheReferencedStringAsItIsNowToTheCallback() {
        List<String> got = new ArrayList<>();
        Function1<String, Unit> callback = s -> {
            got.add(s);
            return Unit.INSTANCE;
        };
        Ref.ObjectRef<String> ref = new Ref.ObjectRef<>();
        RefClickListener listener = new RefClickListener(0, callback, ref);
        ref.element = "first";
        listener.onClick(null);
        ref.element = "second";
        new RefClickListener(1, callback, ref).onClick(null);
        assertEquals(List.of("first", "second"), got);
    }
}
