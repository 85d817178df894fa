/*
 * Checks EpayInitProvider's start-up work: that the manifest authority resolves to it, that it
 * fills BaseData from the package name and the cached privacy permissions, and that a cache
 * written under another versionName is wiped. setUp sets the package versionName to "2.0", against
 * which the "version:value" cache string is compared.
 */
package com.netease.epay.sdk.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentProviderClient;
import android.os.Handler;
import android.os.Looper;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.brick.dfs.DfsMessageSink;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EpayInitProviderTest {
    private static final String KEY = "epaysdk_privacy_permissions";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // With versionName 2.0, "2.0:camera" counts as current and "1.0:camera" as stale.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
    }

    @Test
    public void startedAtAppStartAndRunsSecurityInitWhenIdle() throws Exception {
        try (ContentProviderClient client = app.getContentResolver().acquireContentProviderClient("com.netease.android.cloudgame.epayinitprovider")) {
            assertTrue(client.getLocalContentProvider() instanceof EpayInitProvider);
        }
        SharedPreferencesUtil.writeString(app, KEY, "2.0:camera");
        final String[] received = new String[1];
        // Registers a receiver; the probe loop below treats the security init as done once a sent
        // message no longer reaches it.
        DFSClient.register(app, message -> received[0] = message);

        Robolectric.setupContentProvider(EpayInitProvider.class);
        assertEquals(app.getPackageName(), BaseData.appId);
        assertEquals("2.0:camera", BaseData.privacyPermissions);

        // the main thread handles a message, then goes idle
        new Handler(Looper.getMainLooper()).post(() -> { });
        shadowOf(Looper.getMainLooper()).idle();
        // the security init registers the app with the fingerprint client, without a receiver
        for (int i = 0; i < 500; i++) {
            received[0] = null;
            DfsMessageSink.send("probe");
            // Null after send means the init's registration has replaced this receiver. There are
            // up to 500 tries 10 ms apart, about 5 s, before the test fails.
            if (received[0] == null) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("security init did not run");
    }

    @Test
    public void cacheOfAnOlderVersionIsCleared() {
        SharedPreferencesUtil.writeString(app, KEY, "1.0:camera");
        // A 1.0 cache against version 2.0 leaves privacyPermissions null and rewrites the key to
        // an empty string; the "none" default shows the key still exists.
        Robolectric.setupContentProvider(EpayInitProvider.class);
        assertNull(BaseData.privacyPermissions);
        assertEquals("", SharedPreferencesUtil.readString(app, KEY, "none"));
    }
}
