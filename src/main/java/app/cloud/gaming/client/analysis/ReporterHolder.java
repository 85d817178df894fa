/*
 * Creates one ReporterImpl when the class loads and returns that same instance from both getters,
 * so get and getReporter are interchangeable.
 */
package app.cloud.gaming.client.analysis;

import com.netease.android.cloudgame.enhance.analysis.ReporterImpl;

/**
 * Holds the app's one analytics reporter.
 */
public final class ReporterHolder {
    private static final ReporterImpl reporter = new ReporterImpl();

    private ReporterHolder() {
    }

    public static ReporterImpl getReporter() {
        return reporter;
    }

    public static ReporterImpl get() {
        return reporter;
    }
}
