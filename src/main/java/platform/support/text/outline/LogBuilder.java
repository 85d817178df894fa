/*
 * Static helpers that join a prefix, a number or boolean and a suffix with StringBuilder, then
 * either return the text or send it to Logger.info under the given tag.
 */
package platform.support.text.outline;

import app.log.Logger;

/**
 * Shared string-building steps of the in-game menu: plain concatenation, optionally logged.
 */
public final class LogBuilder {
    private LogBuilder() {
    }

    public static StringBuilder builderOf(String prefix, long value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static String appendAndBuild(StringBuilder sb, int value, String suffix) {
        return sb.append(value).append(suffix).toString();
    }

    /**
     * Appends to the caller's builder in place, so a builder reused afterwards still holds the
     * logged boolean.
     */
    public static void appendAndLog(StringBuilder sb, boolean value, String tag) {
        Logger.info(tag, sb.append(value).toString());
    }

    public static void logValue(String msg, boolean value, String tag) {
        Logger.info(tag, msg + value);
    }
}
