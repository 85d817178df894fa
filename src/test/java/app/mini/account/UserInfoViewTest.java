/*
 * Builds the user info panel after a login and checks that it shows the stored user's id and a
 * nickname made from that id. The id is emptied once the user info is cleared, and the panel's
 * content is hidden while an announcement dialog is open.
 */
package app.mini.account;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.mini.UserInfoView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.AccountPrefUtil;
import app.cloud.gaming.client.service.user.api.UserInfoService;

@RunWith(RobolectricTestRunner.class)
public class UserInfoViewTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @Test
    public void panelFollowsTheUserInfoAndHidesWhileTheAnnouncementShows() throws Exception {
        rule.login();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        UserInfoView view = new UserInfoView(activity);
        String userId = AccountPrefUtil.getInstance().getUserId();

        // The panel fills in asynchronously, so this polls for the id instead of reading it right
        // after construction.
        rule.await(() -> userId.contentEquals(view.binding.userId.getText()));
        assertEquals("Player " + userId, view.binding.nickname.getText().toString());
        ServiceLocator.get(UserInfoService.class).clearUserInfo();
        // No wait here, because the cleared value reaches the panel immediately.
        assertEquals("", view.binding.userId.getText().toString());

        view.showAnnouncement("Maintenance tonight");
        assertEquals(View.GONE, view.binding.contentView.getVisibility());
        // The latest dialog is the announcement; dismissing it must make the content visible
        // again.
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(View.VISIBLE, view.binding.contentView.getVisibility());
    }
}
