/*
 * Checks SoldierUploader against a local PayServer. setUp registers a soldier handler that records
 * each request body and throws when the body has a reject key. It then sets the uploader's static
 * uploadUrl to that server. The tests cover the sync answer for accepted and refused reports, that
 * sync and async uploads both return their connection to the OkHttp pool, and that
 * PacManHelper.eat hands a built report on to the uploader.
 */
package com.netease.epay.sdk.datac.soldier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.netease.epay.sdk.base.okhttp.GzipRequestInterceptor;
import com.netease.epay.sdk.datac.SWBuilder;

import okhttp3.ConnectionPool;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stub.epay.PayServer;

@RunWith(RobolectricTestRunner.class)
public class SoldierUploaderTest {
    private PayServer server;
    /**
     * Copy-on-write because async uploads can add reports from another thread while the test
     * thread reads them.
     */
    private final List<JSONObject> reports = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The handler stays registered after the test, which is why tearDown replaces it with one
        // that accepts everything.
        PayServer.register("soldier", request -> {
            if (request.has("reject")) {
                throw new IllegalArgumentException("rejected");
            }
            reports.add(request);
            return new JSONObject();
        });
        server = new PayServer(0).start();
        // the uploader reads its address once a process; point it at this test's server
        Field url = SoldierUploader.class.getDeclaredField("uploadUrl");
        url.setAccessible(true);
        url.set(null, server.url() + "soldier");
    }

    @After
    public void tearDown() {
        server.stop();
        PayServer.register("soldier", request -> new JSONObject());
    }

    @Test
    public void syncUploadPostsGzippedReportAndAnswersWhetherAccepted() {
        assertTrue(SoldierUploader.getHttpClient().interceptors().get(0) instanceof GzipRequestInterceptor);
        // The first argument is the JSON body; true selects the synchronous upload, whose return
        // value says whether the server accepted the report.
        assertTrue(SoldierUploader.upload("{\"errorCode\":\"E1\"}", true));
        assertEquals("E1", reports.get(0).optString("errorCode"));
        assertFalse(SoldierUploader.upload("{\"reject\":1}", true));
    }

    @Test
    public void syncAndAsyncUploadsGiveTheirConnectionBack() throws Exception {
        ConnectionPool pool = SoldierUploader.getHttpClient().connectionPool();
        // Emptying the pool first means an idle count of 1 can only come from the upload just
        // made, which shows its response was released.
        pool.evictAll();
        SoldierUploader.upload("{\"errorCode\":\"E3\"}", true);
        assertEquals(1, pool.idleConnectionCount());
        pool.evictAll();
        SoldierUploader.upload("{\"errorCode\":\"E4\"}", false);
        // The async upload finishes on another thread, so this polls up to 200 times at 10 ms,
        // about 2 seconds, for the connection to come back.
        for (int i = 0; i < 200 && pool.idleConnectionCount() == 0; i++) {
            Thread.sleep(10);
        }
        assertEquals(1, pool.idleConnectionCount());
    }

    @Test
    public void pacManHandsReportsToTheUploader() throws Exception {
        PacManHelper.eat(new SWBuilder().action("EPayFaceError").errorCode("E2").extra("step", "1").build());
        // eat does not wait for the upload, so the report is polled for up to 500 times 10 ms,
        // about 5 seconds.
        for (int i = 0; i < 500 && reports.isEmpty(); i++) {
            Thread.sleep(10);
        }
        assertEquals("E2", reports.get(0).getString("errorCode"));
        assertEquals("1", reports.get(0).getJSONObject("extra").getString("step"));
    }
}
