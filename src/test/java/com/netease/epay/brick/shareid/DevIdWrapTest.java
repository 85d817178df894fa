/*
 * Checks the device fingerprint that DevIdWrap.getFp builds. It goes in plain form to the listener
 * registered with DFSClient and comes back wrapped, with a non-empty data field. It carries the
 * device model, the given latitude, the current id as uuid and the earlier ids in uuidHistory.
 */
package com.netease.epay.brick.shareid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.os.Build;

import com.netease.epay.brick.dfs.DFSClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DevIdWrapTest {

    @Test
    public void fingerprintCarriesCurrentIdAndEachEarlierIdOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SharedId sharedId = SharedId.getInstance(app);
        // Setting C, then B, then A leaves A current and B and C as earlier ids, and uuidHistory
        // lists them most recent first, as ["B","C"].
        sharedId.setCurrentId("C", ".android_id");
        sharedId.setCurrentId("B", ".android_id");
        sharedId.setCurrentId("A", ".android_id");
        final String[] plain = new String[1];
        // The listener keeps the plain message, so the fingerprint can be read before it is
        // wrapped.
        DFSClient.register(app, message -> plain[0] = message);

        JSONObject envelope = DevIdWrap.getFp(app, "30.1", "120.2");

        assertFalse(envelope.optString("data").isEmpty());
        JSONObject fp = new JSONObject(plain[0]);
        assertEquals(Build.MODEL, fp.getString("deviceModel"));
        assertEquals("30.1", fp.getString("latitude"));
        assertEquals("A", fp.getString("uuid"));
        assertEquals("[\"B\",\"C\"]", fp.getJSONArray("uuidHistory").toString());
        assertEquals("A", DevIdWrap.getUuidMd5(app));
    }
}
