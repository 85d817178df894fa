/*
 * Loads the native library when the class is first used and exposes one shared instance that holds
 * the application context and a preferences store. The native entry points for the debug monitor
 * and the environment-info query run through syncAction. syncAction writes an in-progress count to
 * preferences before the native call and lowers it afterwards, so a process that dies mid-call
 * leaves a marker that makes later guarded calls of the same SDK version skip the native work.
 * init must run first: without it the preferences are null and the guard does nothing. Native code
 * calls back into gCtx and dm.
 */
package com.netease.epay.brick.seclib;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Reh {

    static {
        try {
            // A failed load is caught and printed, so the class still initialises even when the
            // library is absent.
            System.loadLibrary("sec-lib");
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Created eagerly at class load, which also runs the static block above.
     */
    private static Reh helper = new Reh();
    private Reh() {}
    public static Reh getReh() {
        return helper;
    }

    private Context context;
    private SharedPreferences sharedPreferences;

    public void init(Context context) {
        // Assigned first so that a null argument leaves context null and preferences unset.
        this.context = context;
        if(context != null) {
            // Keeping the application context stops the long-lived singleton from holding on to an
            // Activity.
            this.context = context.getApplicationContext();
            this.sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
        }
    }

    // called from native code
    private Context gCtx() {
        return context;
    }

    private static final String SDK_VERSION = "1.0.9";
    private final static String KEY_SDK_VERSION = "key_sdk_version";
    private final static String KEY_EXCEPTION_COUNT = "key_exception_count";
    // Skips the native action if a previous run of this version did not finish
    private void syncAction(Runnable runnable) {
        // The class lock serialises every guarded native call together with its preference writes.
        synchronized (Reh.class) {
            int count = 0;
            if(sharedPreferences != null) {
                String oldVersion = sharedPreferences.getString(KEY_SDK_VERSION, "");
                // Example: on the first call after a version change the stored version differs and
                // count stays 0, so any old count is overwritten. The call writes the version and
                // count 1, runs, then writes 0. If the process dies during the run, 1 stays stored
                // and every later call of this version returns here.
                if (SDK_VERSION.equals(oldVersion)) {
                    count = sharedPreferences.getInt(KEY_EXCEPTION_COUNT, 0);
                    if(count > 0) {
                        return;
                    }
                }
                SharedPreferences.Editor editor = sharedPreferences.edit();
                if (!SDK_VERSION.equals(oldVersion)) {
                    editor.putString(KEY_SDK_VERSION, SDK_VERSION);
                }
                count++;
                editor.putInt(KEY_EXCEPTION_COUNT, count);
                // commit writes synchronously, so the marker is on disk before the native call
                // starts.
                editor.commit();
            }

            // If the runnable throws, the decrement below is skipped and the stored count stays
            // above zero.
            runnable.run();

            if(sharedPreferences != null) {
                SharedPreferences.Editor editor = sharedPreferences.edit();
                count--;
                editor.putInt(KEY_EXCEPTION_COUNT, count);
                editor.commit();
            }
        }
    }

    public void startDebugMonitor(DebugMonitorConfig config) {
        // A null config falls back to the default settings.
        final DebugMonitorConfig cfg = config == null ? DebugMonitorConfig.defaultConfig() : config;
        syncAction(new Runnable() {
            @Override
            public void run() {
                // A null callback keeps whatever callback was set earlier.
                if(cfg.callback != null) {
                    debugCallback = cfg.callback;
                }
                // traceIdThreshold is passed as the native maxThreadNum argument.
                onDm(cfg.timeGap, cfg.isExitIfDebugged, cfg.selfPtrace, cfg.traceIdThreshold);
            }
        });
    }

    public void stopDebugMonitor() {
        // Not guarded by syncAction, so this runs even while a stored marker blocks the start
        // call.
        offDm();
    }

    private DebugCallback debugCallback;
    // called from native code
    private void dm(String msg) {
        try {
            // Messages are dropped when no callback is set. Malformed JSON is printed and dropped.
            if(msg != null && debugCallback != null) {
                debugCallback.onMessage(EnvInfo.toEnvInfo(new JSONObject(msg)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<EnvInfo> getEnvInfos(final Throwable ex, final String[] keyWords) {
        // The one-element array lets the anonymous Runnable hand back its result. When syncAction
        // skips the runnable, the empty list created here is returned.
        final Object[] result = {new ArrayList<EnvInfo>()};
        syncAction(new Runnable() {
            @Override
            public void run() {
                result[0] = EnvInfo.toEnvInfoList(gRei(ex, keyWords));
            }
        });

        return (List<EnvInfo>) result[0];
    }

    private native void onDm(int timeGap, boolean isExitIfDebugged, boolean selfPtrace, int maxThreadNum);
    private native void offDm();

    private native String gRei(Throwable ex, String[] keyWords);
}
