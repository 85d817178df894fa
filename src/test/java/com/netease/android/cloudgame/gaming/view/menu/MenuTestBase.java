/*
 * Shared setup for menu tests. attach() stores config, starts a stub game server, and points the
 * static socket and HTTP clients at it. It then hosts a MobileMenuView in a fresh activity whose
 * root carries the game screen's base fragment container id. stop() tears the activity down before
 * the server, and apkServer(), url(), wifiComesUp() and await() are shared with the dialog tests.
 * The statics SocketClient.address and SimpleHttp.baseUrl are set again by each attach, so every
 * test talks to its own server.
 */
package com.netease.android.cloudgame.gaming.view.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetwork;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import platform.app.shared.core.gaming.socket.SocketClient;
import platform.app.shared.core.gaming.stub.GameQualityServer;

/** The menu in an AppCompatActivity holding the base fragment container, as the game screen has it. */
public abstract class MenuTestBase {
    protected ActivityController<AppCompatActivity> controller;
    protected AppCompatActivity activity;
    protected MobileMenuView menu;
    protected GameQualityServer server;

    /** Config ("group/key", value, ...) is stored, the game server started, then the menu attached. */
    protected void attach(Object... config) throws Exception {
        // Config is stored before the menu is built, so the menu reads it on construction.
        putConfig(config);
        server = new GameQualityServer();
        server.start();
        // Statics shared by all code in the process; tests may reassign them, as the quality test
        // does with an unreachable address.
        SocketClient.address = server.socketAddress();
        SimpleHttp.baseUrl = server.httpUrl();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        // Gives the root the container id that the menu and fragments look up.
        root.setId(R.id.base_fragment_layout_id);
        activity.setContentView(root);
        menu = new MobileMenuView(activity, null);
        root.addView(menu);
        idle();
    }

    /** Stores config ("group/key", value, ...) where ConfigStore reads it. */
    public static void putConfig(Object... config) {
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("cg_config", 0).edit();
        // Arguments are key/value pairs. An odd count throws ArrayIndexOutOfBoundsException, and a
        // non-Boolean value that is not a String throws ClassCastException.
        for (int i = 0; i < config.length; i += 2) {
            if (config[i + 1] instanceof Boolean) {
                editor.putBoolean((String) config[i], (Boolean) config[i + 1]);
            } else {
                editor.putString((String) config[i], (String) config[i + 1]);
            }
        }
        // commit() writes synchronously, so the values are in place before the caller builds
        // anything.
        editor.commit();
    }

    @After
    public void stop() throws Exception {
        // Null when attach() was never called or a subclass reset it, as sectionVisibility does.
        if (controller != null) {
            controller.pause().stop().destroy();
            // Runs pending main-looper teardown work while the server is still up.
            idle();
            server.stop();
        }
    }

    /** size zero bytes at /game.apk (from a Range's start), 8 KB each delayMs, while serving[0]; else the connection drops. */
    public static HttpServer apkServer(int size, int delayMs, boolean[] serving) throws Exception {
        // the apk is installed from this test's files dir: FileProvider keeps the roots of an earlier test's
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Port 0 picks a free port; url() reads it back.
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool gives each request its own thread, so two downloads, from the menu and the
        // dialog, can run at once.
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/game.apk", exchange -> {
            if (!serving[0]) {
                throw new IOException("offline");
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            // All non-digits are stripped, so "bytes=65536-" becomes 65536.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            // A resumed request gets 206 with the remaining length; for example, size 1,048,576
            // from 65,536 declares 983,040 bytes.
            exchange.sendResponseHeaders(from > 0 ? 206 : 200, size - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // The loop also checks the flag, so turning serving off cuts a body short of its
                // declared length.
                for (int i = from; serving[0] && i < size; i += 8192) {
                    // Zero-filled chunks, with the last one trimmed: 300,000 bytes is 36 full
                    // chunks plus 5,088 bytes.
                    out.write(new byte[Math.min(8192, size - i)]);
                    out.flush();
                    Thread.sleep(delayMs);
                }
            } catch (Exception stopped) {
                // A write failure or interrupted sleep closes the exchange.
                exchange.close();
            }
        });
        files.start();
        return files;
    }

    public static String url(HttpServer files) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk";
    }

    /** The active network turns to Wi-Fi: a network change. */
    public static void wifiComesUp(Context context) {
        ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        for (ConnectivityManager.NetworkCallback callback : shadowOf(manager).getNetworkCallbacks()) {
            // Id 2 matches what WebHostTestBase.network derives for TYPE_WIFI.
            callback.onAvailable(ShadowNetwork.newInstance(2));
        }
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 250 rounds of 20 ms real sleep plus 100 ms looper time, about 5 s real and 25 s
        // looper. It returns silently on timeout, so callers assert afterwards.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /** Lays the menu out in the other shape, as a rotation does. */
    protected void rotate() {
        boolean portrait = menu.menuHandler.orientation == Configuration.ORIENTATION_PORTRAIT;
        // Swaps the shape: a portrait menu becomes 800×400, anything else 400×800, and the idle
        // lets the resulting layout run.
        menu.setLayoutParams(new FrameLayout.LayoutParams(portrait ? 800 : 400, portrait ? 400 : 800));
        idle();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
