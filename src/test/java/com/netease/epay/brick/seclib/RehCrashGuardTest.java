/*
 * Checks the crash guard around Reh's native calls. A native call that throws before it finishes
 * leaves key_exception_count at 1. While that count stands, later calls return without reaching
 * native code. A count stored under another SDK version is not honoured: the call is tried again
 * and the stored version is rewritten.
 */
package com.netease.epay.brick.seclib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RehCrashGuardTest {
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The assertions read the guard's keys key_exception_count and key_sdk_version from this
        // preferences file, so they hold only if Reh writes to the same file.
        prefs = context.getSharedPreferences("", Context.MODE_PRIVATE);
        Reh.getReh().init(context);
    }

    @Test
    public void unfinishedNativeCallMakesLaterCallsSkip() {
        try {
            // The native call throws UnsatisfiedLinkError here, yet the count has already been
            // raised, and that is what marks the call as unfinished.
            Reh.getReh().getEnvInfos(new Throwable(), new String[]{"x"});
            fail("the native library is absent");
        } catch (UnsatisfiedLinkError expected) {
        }
        assertEquals(1, prefs.getInt("key_exception_count", 0));

        // With the count at 1, both calls skip native code: getEnvInfos returns an empty result,
        // and startDebugMonitor neither throws nor raises the count, even when given null.
        assertTrue(Reh.getReh().getEnvInfos(new Throwable(), new String[]{"x"}).isEmpty());
        Reh.getReh().startDebugMonitor(null);
        assertEquals(1, prefs.getInt("key_exception_count", 0));
    }

    @Test
    public void countLeftByAnotherVersionDoesNotSkip() {
        // commit writes synchronously, so the older version and its count are in place before the
        // guard reads them.
        prefs.edit().putString("key_sdk_version", "1.0.8").putInt("key_exception_count", 1).commit();
        try {
            Reh.getReh().startDebugMonitor(DebugMonitorConfig.defaultConfig());
            fail("the native call should have been tried");
        } catch (UnsatisfiedLinkError expected) {
        }
        assertEquals("1.0.9", prefs.getString("key_sdk_version", ""));
    }
}
