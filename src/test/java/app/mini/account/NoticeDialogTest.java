package app.mini.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.netease.android.cloudgame.mini.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    /** One test for both: FileProvider keeps the first test's files dir for the process. */
    @Test
    public void localAndFullPackageNoticeButtons() {
        installOpensTheApkAndDismissCloses(false, "mini_local_notice_");
        installOpensTheApkAndDismissCloses(true, "mini_full_package_gamestart_notice_");
    }
}
