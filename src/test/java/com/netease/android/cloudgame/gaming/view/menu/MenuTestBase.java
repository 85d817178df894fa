package com.netease.android.cloudgame.gaming.view.menu;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.network.SimpleHttp;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import platform.app.shared.core.gaming.socket.SocketClient;
import platform.app.shared.core.gaming.stub.GameQualityServer;

/** The menu in an AppCompatActivity holding the base fragment container, as the game screen has it. */
public abstract class MenuTestBase {
    protected ActivityController<AppCompatActivity> controller;
    protected AppCompatActivity activity;
    protected FrameLayout root;
    protected MobileMenuView menu;
    protected GameQualityServer server;

    /** Config entries ("group/key", value, ...), then the game server, then the menu. */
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
        root = new FrameLayout(activity);
        root.setId(R.id.base_fragment_layout_id);
        activity.setContentView(root);
        menu = new MobileMenuView(activity, null);
        root.addView(menu, new FrameLayout.LayoutParams(-1, -1));
        idle();
    }

    @After
    public void stop() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
    }
}
