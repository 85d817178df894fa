/*
 * Thin wrappers over android.util.Log at the info, debug, warn and error levels; the short names
 * i, d and e forward to info, debug and error. String.valueOf turns a null message into the text
 * "null" instead of passing null to Log.
 */
package app.log;

import android.util.Log;

/**
 * The app's log: each message goes to android.util.Log as given, never formatted.
 */
public final class Logger {
    private Logger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    /**
     * The throwable's text becomes the message, and its stack trace is logged with it.
     */
    public static void error(String tag, Throwable t) {
        Log.e(tag, String.valueOf(t), t);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
