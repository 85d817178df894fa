/*
 * Drives the poor-network download dialog against a local HTTP server that serves a zero-filled
 * APK. The first test checks the whole path: download to 100%, the install offer and intent, and
 * the dialog closing on a resume once the APK file is gone. The second test starts with the server
 * dropping connections, so the dialog offers retry; it then restores serving and signals a Wi-Fi
 * change, and expects the download to finish. The shared serving flag is read by the server
 * threads on every request and chunk.
 */
package com.netease.android.cloudgame.gaming.view.dialog;

import static com.netease.android.cloudgame.gaming.view.menu.MenuTestBase.apkServer;
import static com.netease.android.cloudgame.gaming.view.menu.MenuTestBase.await;
import static com.netease.android.cloudgame.gaming.view.menu.MenuTestBase.url;
import static com.netease.android.cloudgame.gaming.view.menu.MenuTestBase.wifiComesUp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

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

import app.mini.download.MiniDownloadData;

@RunWith(RobolectricTestRunner.class)
public class BadNetworkDownloadDialogTest {
    /**
     * A one-element array, so the server's handler lambda sees the flag flip mid-test.
     */
    private final boolean[] serving = {true};
    private HttpServer files;
    private ActivityController<AppCompatActivity> controller;
    private BadNetworkDownloadDialog dialog;

    @Before
    public void start() throws Exception {
        // 300,000 bytes with no delay between 8 KB chunks, so the download finishes within a few
        // await rounds.
        files = apkServer(300_000, 0, serving);
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        dialog = new BadNetworkDownloadDialog(controller.get(), new MiniDownloadData("1", url(files), "m"), null);
    }

    @After
    public void stop() {
        // Dismissed and idled before the server stops, so the dialog's teardown runs on the main
        // looper first.
        dialog.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        // Zero means stop without waiting for open exchanges.
        files.stop(0);
    }

    private String text(int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private boolean offersInstall() {
        return text(R.id.right_btn).equals(dialog.getContext().getString(R.string.gaming_install_right_now));
    }

    @Test
    public void downloadsWithPercentThenInstallsAndClosesOnResumeWhenApkIsGone() throws Exception {
        dialog.show();
        // await polls for up to 250 rounds; the assertions below then check the finished state.
        await(this::offersInstall);
        assertEquals("100%", text(R.id.progress_tv));
        assertEquals(dialog.getContext().getString(R.string.gaming_bad_network_download_install_tips), text(R.id.content_tv));
        // The install step starts an activity whose intent carries the APK MIME type.
        assertEquals("application/vnd.android.package-archive", shadowOf(controller.get()).getNextStartedActivity().getType());

        // The first resume happens while the APK still exists, so the dialog stays.
        controller.pause().resume();
        assertTrue(dialog.isShowing());
        // The file is deleted so that the next resume finds no APK, which closes the dialog.
        assertTrue(MiniUtils.apkFile(dialog.getContext()).delete());
        controller.pause().resume();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void failedDownloadGoesOnWhenNetworkChanges() throws Exception {
        // With serving off, every request throws in the handler and the client sees a dropped
        // connection.
        serving[0] = false;
        dialog.show();
        // Real time for the download thread to hit the failure before polling starts.
        Thread.sleep(500);
        await(() -> false == offersInstall());
        assertEquals(dialog.getContext().getString(R.string.common_retry), text(R.id.right_btn));

        serving[0] = true;
        // The network callbacks fire after serving is back on, so the resumed download can
        // complete.
        wifiComesUp(dialog.getContext());
        await(this::offersInstall);
    }
}
