package com.netease.android.cloudgame.gaming.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;

import com.netease.android.cloudgame.gaming.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import platform.app.shared.core.gaming.view.menu.MobileMenuHandler;

@RunWith(RobolectricTestRunner.class)
public class MenuDownloadSectionTest extends MenuTestBase {
    private static final byte[] APK = new byte[1 << 20];
    private HttpServer files;

    /** Serves the apk slowly from 127.0.0.1, continuing a Range request. */
    private String serveApk() throws Exception {
        files = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        files.setExecutor(Executors.newCachedThreadPool());
        files.createContext("/game.apk", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                for (int i = from; i < APK.length; i += 8192) {
                    out.write(APK, i, Math.min(8192, APK.length - i));
                    out.flush();
                    Thread.sleep(20);
                }
            } catch (Exception stopped) {
                exchange.close();
            }
        });
        files.start();
        return "http://127.0.0.1:" + files.getAddress().getPort() + "/game.apk";
    }

    @After
    public void stopFiles() {
        if (files != null) {
            files.stop(0);
        }
    }

    private int sectionVisibility(Object... config) throws Exception {
        attach(config);
        int visibility = menu.menuHandler.settingsSection.downloadContainer.getVisibility();
        stop();
        controller = null;
        server = null;
        return visibility;
    }

    @Test
    public void sectionShownOnlyWhenAllowedValidAndNotInstalled() throws Exception {
        String url = serveApk();
        assertEquals(View.GONE, sectionVisibility("mini/apk_url", url, "mini/apk_md5", "m"));
        assertEquals(View.GONE, sectionVisibility("mini/download_office_switch", true, "mini/apk_md5", ""));
        assertEquals(View.VISIBLE, sectionVisibility("mini/game_package", "game.full", "mini/apk_md5", "m"));
        PackageInfo game = new PackageInfo();
        game.packageName = "game.full";
        game.applicationInfo = new ApplicationInfo();
        game.applicationInfo.packageName = "game.full";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        assertEquals(View.GONE, sectionVisibility());
    }

    @Test
    public void buttonStartsPausesAndContinuesWithProgress() throws Exception {
        attach("mini/download_office_switch", true, "mini/apk_url", serveApk(), "mini/apk_md5", "m");
        MobileMenuHandler.SettingsSection section = menu.menuHandler.settingsSection;
        assertEquals(activity.getString(R.string.gaming_download_go_download_game), section.downloadButton.getText().toString());
        assertEquals(View.GONE, section.progressBar.getVisibility());

        section.downloadButton.performClick();
        await(() -> section.progressBar.getProgress() > 5);
        assertEquals(activity.getString(R.string.gaming_download_pause), section.downloadButton.getText().toString());
        assertEquals(View.VISIBLE, section.progressBar.getVisibility());

        section.downloadButton.performClick();
        await(() -> section.downloadButton.getText().toString().equals(activity.getString(R.string.gaming_download_continue)));
        int paused = section.progressBar.getProgress();
        assertTrue(section.progressText.getText().toString().startsWith(activity.getString(R.string.gaming_download_pause_text)));

        section.downloadButton.performClick();
        await(() -> section.progressBar.getProgress() > paused + 5);
        assertEquals(activity.getString(R.string.gaming_download_pause), section.downloadButton.getText().toString());
    }
}
