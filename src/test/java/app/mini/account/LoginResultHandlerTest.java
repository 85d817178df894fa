package app.mini.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.Collections;

import app.cloud.gaming.client.service.user.AccountPrefUtil;
import app.cloud.gaming.client.ui.game.MiniGameConfig;
import app.config.ConfigStore;
import app.config.LocalPrefs;

@RunWith(RobolectricTestRunner.class)
public class LoginResultHandlerTest {
    private static final String START = "POST /api/v1/games/start";
    @Rule
    public final AccountServerRule rule = new AccountServerRule();
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).setLongVersionCode(100);
        MiniGameConfig.versionThresholds = Arrays.asList(0L, 0L, 100L);
    }

    @Test
    public void withoutThresholdOrAboveItTheGameStarts() throws Exception {
        rule.login();
        MiniGameConfig.versionThresholds = Collections.emptyList();
        new LoginResultHandler(activity).onResult(true);
        MiniGameConfig.versionThresholds = Arrays.asList(0L, 0L, 99L);
        new LoginResultHandler(activity).onResult(true);

        rule.await(() -> rule.server.requests.size() == 2);
        assertEquals(Arrays.asList(START, START), rule.server.requests);
        assertTrue(AccountServerRule.reported("mini_aboard_play"));
    }

    @Test
    public void atThresholdWithCheckStartsThenResumesTheExitedGame() throws Exception {
        rule.login();
        ConfigStore.putBoolean("mini", "user_info_check", true);
        String key = "coop_stage_finish_pre_login" + AccountPrefUtil.getInstance().getUserId();

        new LoginResultHandler(activity).onResult(true);
        rule.await(() -> rule.server.requests.size() == 2);
        assertEquals(Arrays.asList("GET /api/v1/user", START), rule.server.requests);
        assertFalse(LocalPrefs.instance.getBoolean(key, true));

        new LoginResultHandler(activity).onResult(true);
        rule.await(() -> rule.server.requests.size() == 4);
        assertEquals("POST /api/v1/games/resume", rule.server.requests.get(3));
        assertTrue(LocalPrefs.instance.getBoolean(key, false));
    }

    @Test
    public void atThresholdAFailedUserInfoRequestStartsTheGame() throws Exception {
        ConfigStore.putBoolean("mini", "user_info_fallback_check", true);
        new LoginResultHandler(activity).onResult(true);

        rule.await(() -> rule.server.requests.size() == 2);
        assertEquals(Arrays.asList("GET /api/v1/user", START), rule.server.requests);
    }

    @Test
    public void atThresholdWithoutCheckNothingHappens() throws Exception {
        rule.login();
        new LoginResultHandler(activity).onResult(true);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();

        assertTrue(rule.server.requests.isEmpty());
        assertFalse(AccountServerRule.reported("mini_aboard_play"));
    }
}
