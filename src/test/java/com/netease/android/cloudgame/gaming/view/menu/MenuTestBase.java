package com.netease.android.cloudgame.gaming.view.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.network.SimpleHttp;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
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
        SharedPreferences.Editor editor = RuntimeEnvironment.getApplication().getSharedPreferences("cg_config", 0).edit();
        for (int i = 0; i < config.length; i += 2) {
            if (config[i + 1] instanceof Boolean) {
                editor.putBoolean((String) config[i], (Boolean) config[i + 1]);
            } else {
                editor.putString((String) config[i], (String) config[i + 1]);
            }
        }
        editor.commit();
        server = new GameQualityServer();
        server.start();
        SocketClient.address = server.socketAddress();
        SimpleHttp.baseUrl = server.httpUrl();
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.base_fragment_layout_id);
        activity.setContentView(root);
        menu = new MobileMenuView(activity, null);
        root.addView(menu);
        idle();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            server.stop();
        }
    }

    /** size bytes at /game.apk, 8 KB each delayMs, while serving[0] (else 404). */
    public static HttpServer apkServer(int size, int delayMs, boolean[] serving) throws Exception {
        HttpServer files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/game.apk", exchange -> {
            exchange.sendResponseHeaders(serving[0] ? 200 : 404, serving[0] ? size : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = 0; serving[0] && i < size; i += 8192) {
                    out.write(new byte[Math.min(8192, size - i)]);
                    out.flush();
                    Thread.sleep(delayMs);
                }
            } catch (Exception stopped) {
                exchange.close();
            }
        });
        files.start();
        return files;
    }

    public static String url(HttpServer files) {
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk";
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
