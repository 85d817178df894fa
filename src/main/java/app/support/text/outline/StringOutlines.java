/*
 * Static helpers for joining strings. They create a StringBuilder, concatenate two strings, append
 * two strings to a builder and return its text, or log a joined message at info level through
 * Logger.
 */
package app.support.text.outline;

import app.log.Logger;

/**
 * Shared string-building steps: plain concatenation, optionally logged.
 */
public final class StringOutlines {
    private StringOutlines() {
    }

    public static StringBuilder newBuilder(String s) {
        return new StringBuilder(s);
    }

    public static String concat(String a, String b) {
        return a + b;
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static void logConcat(String prefix, String value, String tag) {
        Logger.info(tag, prefix + value);
    }

    public static void logFlag(String msg, boolean flag, String tag) {
        Logger.info(tag, msg + flag);
    }
}
