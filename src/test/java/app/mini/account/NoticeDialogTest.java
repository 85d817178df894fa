/*
 * Shows the notice dialog for one mini game in a plain activity, once for each package kind, and
 * checks its two buttons. Install must start a VIEW intent for the APK through the file provider
 * and report the kind's event with suffix 1, while the dialog stays open. Dismiss reports suffix 2
 * and closes the dialog.
 */
package app.mini.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.netease.android.cloudgame.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Map;

import app.cloud.gaming.client.service.user.model.MiniGameInfo;

@RunWith(RobolectricTestRunner.class)
public class NoticeDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private void installOpensTheApkAndDismissCloses(boolean fullPackage, String event) {
        NoticeDialog dialog = new NoticeDialog(activity, new MiniGameInfo("cfxf_mini"), fullPackage);
        dialog.show();

        dialog.findViewById(R.id.notice_install).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content://com.netease.android.cloudgame.fileprovider/mini_apk/cg_mini_game_apk", intent.getData().toString());
        assertTrue(AccountServerRule.reported(event + "1"));
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.notice_dismiss).performClick();
        assertTrue(AccountServerRule.reported(event + "2"));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void localAndFullPackageNoticeButtons() throws Exception {
        // FileProvider keeps the files dir of the first test that used it; each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection is the only way to empty it before the
        // first URI is built in this run.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        // Both runs share one activity and one cleared cache, so they expect the same content URI
        // and differ only in the event prefix.
        installOpensTheApkAndDismissCloses(false, "mini_local_notice_");
        installOpensTheApkAndDismissCloses(true, "mini_full_package_gamestart_notice_");
    }
}
