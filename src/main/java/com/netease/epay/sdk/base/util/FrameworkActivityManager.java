/*
 * Tracks SDK activities in creation order behind one lock. Screens add and remove themselves, the
 * newest is the current one, and finishAll closes every screen except those of kept classes.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The SDK's open screens, oldest first.
 */
public class FrameworkActivityManager {
    private static final FrameworkActivityManager INSTANCE = new FrameworkActivityManager();
    private final List<Activity> activities = new ArrayList<>();
    /**
     * Screens of these classes stay open when the SDK exits.
     */
    private final Set<Class<?>> tempKeepActivityClasses = new HashSet<>();

    public static FrameworkActivityManager getInstance() {
        return INSTANCE;
    }

    public synchronized void add(Activity activity) {
        activities.add(activity);
    }

    public synchronized void remove(Activity activity) {
        activities.remove(activity);
    }

    public synchronized Activity currentActivity() {
        // The newest registered screen, or null when none is open.
        return activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    public synchronized void removeAllTempKeepActivityClass() {
        tempKeepActivityClasses.clear();
    }

    public synchronized void finishAll() {
        // Iterates a copy so the list can change while screens finish. Screens already finishing
        // are skipped, and the keep check matches exact classes, not subclasses.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!tempKeepActivityClasses.contains(activity.getClass()) && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
