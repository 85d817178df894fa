package com.netease.android.cloudgame.gaming.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.utils.MiniUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.config.ConfigStore;
import app.mini.download.MiniDownloadData;

@RunWith(RobolectricTestRunner.class)
public class BadNetworkDownloadDialogTest {
    private HttpServer server;
    private volatile boolean serving = true;
    private volatile int hits;
    private ActivityController<AppCompatActivity> controller;
    private AppCompatActivity activity;
    private BadNetworkDownloadDialog dialog;

    @Before
    public void start() throws Exception {
        // FileProvider keeps the roots of an earlier test's files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/game.apk", exchange -> {
            hits++;
            byte[] apk = new byte[300_000];
            exchange.sendResponseHeaders(serving ? 200 : 404, serving ? apk.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(serving ? apk : new byte[0]);
            }
        });
        server.start();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk";
        dialog = new BadNetworkDownloadDialog(activity, new MiniDownloadData("1", url, "m"), null);
    }

    @After
    public void stop() {
        server.stop(0);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void downloadsWithPercentThenInstallsAndClosesOnResumeWhenApkIsGone() throws Exception {
        dialog.show();
        await(() -> text(R.id.right_btn).equals(activity.getString(R.string.gaming_install_right_now)));
        assertEquals(1000, ((ProgressBar) dialog.findViewById(R.id.progress_bar)).getProgress());
        assertEquals("100%", text(R.id.progress_tv));
        assertEquals(activity.getString(R.string.gaming_bad_network_download_install_tips), text(R.id.content_tv));
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
        assertTrue(ConfigStore.getBoolean("mini_store", "is_download_complete", false));

        controller.pause().resume();
        assertTrue(dialog.isShowing());
        assertTrue(MiniUtils.apkFile(activity).delete());
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadOffersRetryAndGoesOnWhenNetworkChanges() throws Exception {
        serving = false;
        dialog.show();
        Button right = dialog.findViewById(R.id.right_btn);
        await(() -> hits > 0);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.common_retry), right.getText().toString());
        assertEquals(activity.getString(R.string.gaming_bad_network_download_tips), text(R.id.content_tv));

        serving = true;
        ConnectivityManager manager = activity.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(2));
        }
        await(() -> right.getText().toString().equals(activity.getString(R.string.gaming_install_right_now)));
        assertEquals("100%", text(R.id.progress_tv));
    }
}
