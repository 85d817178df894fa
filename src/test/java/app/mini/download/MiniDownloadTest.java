/*
 * Runs the menu's full-game download against a local HTTP server that streams a random 1 MiB body
 * in slow chunks and honours Range requests. Each case starts the page with settings for the
 * switch, version, checksum, URL and package, then picks up the download button and the holder
 * that owns it. State changes are driven by clicks, network-type changes and direct holder calls,
 * and the test waits on holder.state or texts by polling with looper idling. It checks the button
 * and tip texts, the mobile-data confirmation, the bytes written to disk, the install intent and
 * the exit dialog for each state.
 */
package app.mini.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.netease.android.cloudgame.commonui.view.IconButton;
import com.netease.android.cloudgame.plugin.webactivity.R;
import com.netease.android.cloudgame.utils.MiniUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import app.beltavia.menu.BeltaViaMenuHandler;
import app.beltavia.menu.MenuClickListener;
import app.plugin.common.host.WebHostTestBase;

/** The full-game download from the menu, served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class MiniDownloadTest extends WebHostTestBase {
    /**
     * 1 MiB body, refilled before each test from seed 1, so every run serves the same bytes.
     */
    private static final byte[] APK = new byte[1 << 20];
    /**
     * Counts hits on the file path; the retry case expects exactly two.
     */
    private final AtomicInteger requests = new AtomicInteger();
    /**
     * Hex MD5 of APK, computed in setup and passed as the expected checksum in most cases.
     */
    private static String MD5;
    private HttpServer server;
    private BeltaViaMenuHandler.DownloadHolder holder;
    private IconButton button;

    @Before
    public void serve() throws Exception {
        // FileProvider keeps the roots of the first test's files dir
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        new Random(1).nextBytes(APK);
        // Signum 1 makes BigInteger read the digest as unsigned, and %032x pads any leading zeros
        // back to 32 hex digits.
        MD5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(APK)));
        // Port 0 asks the system for a free port; startPage reads the bound port back to build the
        // URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // A cached pool lets a resumed request be served while an earlier, dropped response is
        // still inside its write loop.
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/game.apk", exchange -> {
            requests.incrementAndGet();
            String range = exchange.getRequestHeaders().getFirst("Range");
            // Strips every non-digit from the header to get the start offset, and no header means
            // 0. For example, "bytes=32768-" gives 32768, answered with 206 and 1048576 − 32768 =
            // 1015808 bytes.
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
            exchange.sendResponseHeaders(range == null ? 200 : 206, APK.length - from);
            try (OutputStream out = exchange.getResponseBody()) {
                // 1 MiB in 16 KiB writes is 64 chunks, and with a 15 ms pause after each the full
                // file takes about 960 ms, slow enough to pause midway.
                for (int i = from; i < APK.length; i += 16384) {
                    out.write(APK, i, Math.min(16384, APK.length - i));
                    out.flush();
                    Thread.sleep(15);
                }
            } catch (Exception stopped) {
                // Any failure while writing or sleeping, such as the client dropping the
                // connection, closes the exchange and ends that response.
                exchange.close();
            }
        });
        server.start();
    }

    @After
    public void close() {
        // A delay of 0 stops the server at once, cutting off any transfer still running.
        server.stop(0);
    }

    /**
     * The network type is set before start so the page sees it at launch; the settings follow as
     * key/value pairs.
     */
    private void startPage(int networkType, String md5) {
        network(networkType);
        start("mini/download_office_switch", true, "mini/apk_version", "1", "mini/apk_md5", md5,
                "mini/apk_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/game.apk",
                "mini/game_package", "com.example.game");
        button = view(R.id.web_ac_menu_download_btn);
        // The holder is reached through the button's click listener, which must be a
        // MenuClickListener, via its owner field.
        holder = ((MenuClickListener) shadowOf(button).getOnClickListener()).owner;
    }

    /**
     * Polls up to 500 times at 20 ms, about 10 s in all, idling the main looper each round so
     * posted UI updates land. It then asserts, so a timeout fails with the condition still false.
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    /**
     * Requires the mobile-data prompt and accepts it with button1, the dialog's positive button.
     */
    private void confirm() {
        Dialog dialog = dialog();
        assertTrue(text(dialog, android.R.id.message).startsWith(str(R.string.gaming_download_by_mobile_data_prompt)));
        click(dialog.findViewById(android.R.id.button1));
    }

    private String installed() throws Exception {
        // The file on disk must equal the served bytes; returns the MIME type of the next started
        // activity, which is the install intent.
        assertArrayEquals(APK, Files.readAllBytes(MiniUtils.apkFile(activity).toPath()));
        return shadowOf(activity).getNextStartedActivity().getType();
    }

    @Test
    public void buttonStartsAfterMobileDataConfirmationPausesContinuesAndInstalls() throws Exception {
        startPage(ConnectivityManager.TYPE_MOBILE, MD5);
        assertEquals(str(R.string.gaming_download_go_download_game), text(button));
        click(button);
        confirm();
        TextView tip = view(R.id.web_ac_menu_download_tip);
        // The progress text followed by 1 to 99 percent means the download is running but not
        // finished.
        waitFor(() -> text(tip).matches(str(R.string.gaming_download_progress_text) + "[1-9]\\d?%"));
        assertEquals(str(R.string.gaming_download_pause), text(button));

        click(button);
        // In these cases state 2 is a running download, 3 a paused one, 4 a finished file that is
        // then installed, and 5 a failed check.
        waitFor(() -> holder.state == 3);
        assertEquals(str(R.string.gaming_download_continue), text(button));
        // Continuing on mobile data asks for confirmation again.
        click(button);
        confirm();
        waitFor(() -> holder.state == 4);
        installed();
        // Once finished, the same button starts the package installer.
        click(button);
        assertEquals("application/vnd.android.package-archive", shadowOf(activity).getNextStartedActivity().getType());
    }

    @Test
    public void onWifiTheDownloadRunsPausesOnMobileDataResumesAndInstalls() throws Exception {
        startPage(ConnectivityManager.TYPE_WIFI, MD5);
        // On Wi-Fi the download starts with no click and no prompt.
        waitFor(() -> holder.state == 2);
        // Switching to mobile data pauses the download; switching back to Wi-Fi resumes it to
        // completion without a prompt.
        network(ConnectivityManager.TYPE_MOBILE);
        waitFor(() -> holder.state == 3);
        network(ConnectivityManager.TYPE_WIFI);
        waitFor(() -> holder.state == 4);
        assertEquals("application/vnd.android.package-archive", installed());
        assertEquals(str(R.string.common_upgrade_click_install), text(button));
    }

    @Test
    public void aFileFailingItsMd5OffersARetryAndAnInstalledGameALaunch() throws Exception {
        // The configured checksum does not match the served file's, so the finished download is
        // expected to end in state 5.
        startPage(ConnectivityManager.TYPE_WIFI, "0".repeat(32));
        waitFor(() -> holder.state == 5);
        assertEquals(str(R.string.common_retry), text(button));
        assertEquals(str(R.string.gaming_download_error_pls_download_again), text(view(R.id.web_ac_menu_download_tip)));
        click(button);
        // Retry fetches the file a second time, and the check fails again.
        waitFor(() -> requests.get() == 2 && holder.state == 5);

        installGame();
        // Once the game package is installed, this call switches the button to launch, and the
        // click after it must start an activity.
        holder.onDownloadLaunchable();
        assertEquals(str(R.string.general_download_launch), text(button));
        click(button);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aMenuAttachedAgainFollowsTheDownload() throws Exception {
        startPage(ConnectivityManager.TYPE_MOBILE, MD5);
        View menu = view(R.id.webactivity_menu);
        ViewGroup page = (ViewGroup) menu.getParent();
        // Removing and re-adding the menu detaches and reattaches it; the download started
        // afterwards must still update the tip found afterwards.
        page.removeView(menu);
        page.addView(menu);
        click(button);
        confirm();
        TextView tip = view(R.id.web_ac_menu_download_tip);
        waitFor(() -> text(tip).matches(str(R.string.gaming_download_progress_text) + "[1-9]\\d?%"));
    }

    private void installGame() {
        PackageInfo game = new PackageInfo();
        game.packageName = "com.example.game";
        // Registers the package name set in startPage with the shadow package manager, so the game
        // counts as installed.
        shadowOf(activity.getPackageManager()).installPackage(game);
    }

    @Test
    public void exitDialogFollowsTheDownloadState() throws Exception {
        startPage(ConnectivityManager.TYPE_MOBILE, MD5);
        // Back before any download shows the downloading dialog with 0% in its title; its positive
        // button leaves the activity running.
        activity.onBackPressed();
        Dialog dialog = dialog();
        assertEquals(str(R.string.gaming_download_game_is_downloading), text(dialog, android.R.id.message));
        assertEquals(str(R.string.gaming_download_quit_may_stop_download_progress) + "0%",
                text(dialog, android.R.id.title));
        click(dialog.findViewById(android.R.id.button1));
        assertFalse(activity.isFinishing());

        installGame();
        holder.onDownloadLaunchable();
        activity.onBackPressed();
        assertEquals(str(R.string.gaming_download_open_local_game_prompt), text(dialog(), android.R.id.message));
        click(dialog().findViewById(android.R.id.button1));
        assertNotNull(shadowOf(activity).getNextStartedActivity());

        // A finished download switches the prompt, and button2 closes it. The next back press
        // offers install or quit, and choosing quit finishes the activity.
        holder.onDownloadFinished();
        assertEquals(str(R.string.gaming_download_done_prompt), text(dialog(), android.R.id.message));
        click(dialog().findViewById(android.R.id.button2));
        activity.onBackPressed();
        dialog = dialog();
        assertEquals(str(R.string.gaming_download_install_prompt), text(dialog, android.R.id.message));
        assertEquals(str(R.string.common_quit_game), text(dialog, android.R.id.button2));
        click(dialog.findViewById(android.R.id.button2));
        assertTrue(activity.isFinishing());
    }
}
