package platform.app.shared.core.util;

import java.util.Locale;

/**
 * Paths of the game server's API, resolved by SimpleHttp against its base address.
 */
public final class ApiPathBuilder {
    private ApiPathBuilder() {
    }

    public static String build(String format, Object... args) {
        return args.length == 0 ? format : String.format(Locale.US, format, args);
    }
}
