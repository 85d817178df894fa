/*
 * Tests the menu's quality buttons against the stub game server. They check a failed switch, made
 * by pointing the socket at an unreachable port, and a successful one that updates the server, the
 * session and the selection. They also check the auto button appearing after a server push, and
 * Blu-ray showing an upsell dialog without entitlement unless the server marks the game as having
 * free Blu-ray.
 */
package com.netease.android.cloudgame.gaming.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.plugin.export.data.UserInfoResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ext.android.common.helper.view.ActivityUtil;
import platform.app.shared.core.gaming.socket.SocketClient;

@RunWith(RobolectricTestRunner.class)
public class MobileMenuQualityViewTest extends MenuTestBase {

    private String toast() {
        // String.valueOf turns a missing toast into "null", so a failed comparison still reads
        // clearly.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapSwitchesQualityThroughSessionAndMarksButtonOrToastsFailure() throws Exception {
        attach();
        String address = SocketClient.address;
        // Port 1 on loopback is not listening, so the switch request fails.
        SocketClient.address = "127.0.0.1:1";
        MobileMenuQualityView quality = menu.menuHandler.qualityView;
        quality.lowButton.performClick();
        await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.gaming_quality_fail), toast());
        assertFalse(quality.lowButton.isSelected());

        // The real address is restored, so the next switch reaches the stub server.
        SocketClient.address = address;
        quality.highButton.performClick();
        await(quality.highButton::isSelected);
        // The server records the quality it received.
        assertEquals("high", server.quality);
        assertEquals(activity.getString(R.string.gaming_quality_success), toast());
        assertEquals("high", ActivityUtil.getGameSession(activity).getGameInfo().quality);
        assertFalse(quality.lowButton.isSelected());
    }

    @Test
    public void autoButtonShownOnPushTurnsOnAutoQuality() throws Exception {
        attach("gaming/auto_quality", true);
        MobileMenuQualityView quality = menu.menuHandler.qualityView;
        quality.middleButton.performClick();
        await(quality.middleButton::isSelected);
        server.pushAutoQuality();
        await(() -> quality.autoButton.getVisibility() == View.VISIBLE);
        quality.autoButton.performClick();
        await(quality.autoButton::isSelected);
        assertEquals("auto", server.quality);
        assertFalse(quality.middleButton.isSelected());
    }

    @Test
    public void blurayWithoutEntitlementOffersUpsellUnlessGameHasFreeBluray() throws Exception {
        attach("mini/game_code", "g1");
        MobileMenuQualityView quality = menu.menuHandler.qualityView;
        // An empty user info carries no Blu-ray entitlement.
        menu.menuHandler.menuState.userInfo = new UserInfoResponse();
        quality.blurayButton.performClick();
        await(() -> ShadowDialog.getLatestDialog() != null);
        Dialog tips = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.gaming_enjoy_blu_ray_need_download),
                ((TextView) tips.findViewById(android.R.id.message)).getText().toString());
        // Still null: no quality request reached the server.
        assertNull(server.quality);

        tips.dismiss();
        server.setFreeBluray("g1", true);
        quality.blurayButton.performClick();
        await(quality.blurayButton::isSelected);
        assertEquals("bluray", server.quality);
        // The latest dialog is the same dismissed one, so no second upsell was shown.
        assertTrue(ShadowDialog.getLatestDialog() == tips);
    }
}
