package com.netease.android.cloudgame.gaming.view.menu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;

import com.netease.android.cloudgame.gaming.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import platform.app.shared.core.gaming.view.menu.MobileMenuHandler;

@RunWith(RobolectricTestRunner.class)
public class MenuDownloadSectionTest extends MenuTestBase {
    private final HttpServer files = apkServer(1 << 20, 20, new boolean[] {true});

    public MenuDownloadSectionTest() throws Exception {
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    /** Config is kept from call to call. */
    private int sectionVisibility(Object... config) throws Exception {
        attach(config);
        int visibility = menu.menuHandler.settingsSection.downloadContainer.getVisibility();
        stop();
        controller = null;
        return visibility;
    }

    @Test
    public void sectionShownOnlyWhenAllowedValidAndNotInstalled() throws Exception {
        assertEquals(View.GONE, sectionVisibility("mini/apk_url", url(files), "mini/apk_md5", "m"));
        assertEquals(View.GONE, sectionVisibility("mini/download_office_switch", true, "mini/apk_md5", ""));
        assertEquals(View.VISIBLE, sectionVisibility("mini/game_package", "game.full", "mini/apk_md5", "m"));
        PackageInfo game = new PackageInfo();
        game.packageName = "game.full";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        assertEquals(View.GONE, sectionVisibility());
    }

    @Test
    public void buttonStartsPausesAndContinuesWithProgress() throws Exception {
        attach("mini/download_office_switch", true, "mini/apk_url", url(files), "mini/apk_md5", "m");
        MobileMenuHandler.SettingsSection section = menu.menuHandler.settingsSection;
        View button = section.downloadButton;
        assertEquals(activity.getString(R.string.gaming_download_go_download_game), section.downloadButton.getText().toString());
        assertEquals(View.GONE, section.progressBar.getVisibility());

        button.performClick();
        await(() -> section.progressBar.getProgress() > 5);
        assertEquals(activity.getString(R.string.gaming_download_pause), section.downloadButton.getText().toString());

        button.performClick();
        await(() -> section.progressText.getText().toString().startsWith(activity.getString(R.string.gaming_download_pause_text)));
        assertEquals(activity.getString(R.string.gaming_download_continue), section.downloadButton.getText().toString());

        button.performClick();
        await(() -> section.progressText.getText().toString().startsWith(activity.getString(R.string.gaming_download_progress_text)));
        assertEquals(activity.getString(R.string.gaming_download_pause), section.downloadButton.getText().toString());
    }
}
