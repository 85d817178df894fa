/*
 * Tests the menu's game-download section against a local server sending 1 MiB slowly, so a
 * download can be caught mid-way. The tests cover when the section shows, and the start, pause and
 * continue button states. They also cover following a download after the menu is re-attached, and
 * keeping paused progress across rotation. The remaining cases are retry from the poor-network
 * dialog, and one complete APK when the network returns after both menu and dialog have failed.
 * paused() and continueOffline() build the shared starting states; the serving flag switches the
 * server between sending and dropping.
 */
package com.netease.android.cloudgame.gaming.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.utils.MiniUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import game.cloud.client.app.base.FragmentMarker;
import platform.app.shared.core.gaming.view.menu.MobileMenuHandler;

@RunWith(RobolectricTestRunner.class)
public class MenuDownloadSectionTest extends MenuTestBase {
    private final boolean[] serving = {true};
    /**
     * 1,048,576 bytes in 128 chunks of 8 KB, 20 ms apart, take about 2.5 s, long enough to pause
     * part-way. The field initializer can throw, hence the constructor's throws clause.
     */
    private final HttpServer files = apkServer(1 << 20, 20, serving);

    public MenuDownloadSectionTest() throws Exception {
    }

    @After
    public void stopFiles() {
        files.stop(0);
    }

    /** Config is kept from call to call. */
    private int sectionVisibility(Object... config) throws Exception {
        // putConfig adds keys without clearing, so each call sees the keys of earlier calls as
        // well as its own.
        attach(config);
        int visibility = menu.menuHandler.settingsSection.downloadContainer.getVisibility();
        stop();
        // Nulled so the @After stop() does not destroy the activity a second time.
        controller = null;
        return visibility;
    }

    @Test
    public void sectionShownOnlyWhenAllowedValidAndNotInstalled() throws Exception {
        // The switch is not yet set, so the section is hidden.
        assertEquals(View.GONE, sectionVisibility("mini/apk_url", url(files), "mini/apk_md5", "m"));
        // The switch is now on, but the md5 is empty.
        assertEquals(View.GONE, sectionVisibility("mini/download_office_switch", true, "mini/apk_md5", ""));
        // The switch and URL are carried over from the earlier calls, the md5 is non-empty, and
        // the package is not installed, so the section shows.
        assertEquals(View.VISIBLE, sectionVisibility("mini/game_package", "game.full", "mini/apk_md5", "m"));
        PackageInfo game = new PackageInfo();
        game.packageName = "game.full";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(game);
        // All earlier config still holds, and the only change is that the game package is now
        // installed.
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
        // Progress above 5% shows the download is running.
        await(() -> section.progressBar.getProgress() > 5);
        assertEquals(activity.getString(R.string.gaming_download_pause), section.downloadButton.getText().toString());

        button.performClick();
        await(() -> section.progressText.getText().toString().startsWith(activity.getString(R.string.gaming_download_pause_text)));
        assertEquals(activity.getString(R.string.gaming_download_continue), section.downloadButton.getText().toString());

        button.performClick();
        await(() -> section.progressText.getText().toString().startsWith(activity.getString(R.string.gaming_download_progress_text)));
        assertEquals(activity.getString(R.string.gaming_download_pause), section.downloadButton.getText().toString());
    }

    /** The game screen's base fragment, which keeps the session while the menu is re-added. */
    public static class GameFragment extends Fragment implements FragmentMarker {
    }

    @Test
    public void aMenuAttachedAgainFollowsTheDownload() throws Exception {
        attach("mini/download_office_switch", true, "mini/apk_url", url(files), "mini/apk_md5", "m");
        // The game fragment goes into the base container before the menu is removed and re-added.
        activity.getSupportFragmentManager().beginTransaction().add(R.id.base_fragment_layout_id, new GameFragment()).commitNow();
        MobileMenuHandler.SettingsSection section = menu.menuHandler.settingsSection;
        // Removing and re-adding runs the menu's detach and attach paths on the same section
        // object.
        ViewGroup root = (ViewGroup) menu.getParent();
        root.removeView(menu);
        root.addView(menu);
        idle();
        section.downloadButton.performClick();
        await(() -> section.progressBar.getProgress() > 5);
        assertTrue(section.progressBar.getProgress() > 5);
    }

    /** The download (md5 of what is served) is started and paused a little way in. */
    private MobileMenuHandler.SettingsSection paused() throws Exception {
        // The md5 matches the full served body, so the download can complete and pass its check.
        attach("mini/download_office_switch", true, "mini/apk_url", url(files), "mini/apk_md5", "b6d81b360a5672d80c27430f39153e2c");
        MobileMenuHandler.SettingsSection section = menu.menuHandler.settingsSection;
        section.downloadButton.performClick();
        await(() -> section.progressBar.getProgress() > 5);
        section.downloadButton.performClick();
        await(() -> section.progressText.getText().toString().startsWith(activity.getString(R.string.gaming_download_pause_text)));
        return section;
    }

    /** Continued offline: the menu fails and opens the poor-network dialog, whose download fails too. */
    private void continueOffline(MobileMenuHandler.SettingsSection section) throws Exception {
        serving[0] = false;
        section.downloadButton.performClick();
        // The section's dialog field is set once the failed continue opens the poor-network
        // dialog.
        await(() -> section.dialog != null);
        // Real time for the dialog's own download to fail too.
        Thread.sleep(500);
        idle();
        // Serving comes back on, but no network change is signalled; the callers decide what
        // restarts the download.
        serving[0] = true;
    }

    @Test
    public void rotationKeepsPausedProgressOnBarAndText() throws Exception {
        MobileMenuHandler.SettingsSection section = paused();
        String text = section.progressText.getText().toString();
        rotate();
        assertEquals(text, section.progressText.getText().toString());
        // The paused text is the pause prefix followed by the bar's percent.
        assertEquals(text, activity.getString(R.string.gaming_download_pause_text) + section.progressBar.getProgress() + "%");
    }

    @Test
    public void poorNetworkDialogRetryDownloadsAgain() throws Exception {
        MobileMenuHandler.SettingsSection section = paused();
        int before = section.progressBar.getProgress();
        continueOffline(section);
        section.dialog.findViewById(R.id.right_btn).performClick();
        // Progress must pass the value from before going offline, so the retried download moves
        // on.
        await(() -> section.progressBar.getProgress() > before);
        assertTrue(section.progressBar.getProgress() > before);
    }

    @Test
    public void networkBackLetsOneTaskWriteTheApk() throws Exception {
        MobileMenuHandler.SettingsSection section = paused();
        continueOffline(section);
        // Both the menu and the dialog receive the change. A length of exactly 1,048,576 bytes
        // shows the file holds one copy of the body.
        wifiComesUp(activity);
        await(() -> MiniUtils.apkFile(activity).isFile());
        idle();
        assertEquals(1 << 20, MiniUtils.apkFile(activity).length());
        // Both the menu button and the dialog now offer install.
        assertEquals(activity.getString(R.string.common_upgrade_click_install), section.downloadButton.getText().toString());
        assertEquals(activity.getString(R.string.gaming_install_right_now), ((TextView) section.dialog.findViewById(R.id.right_btn)).getText().toString());
    }
}
