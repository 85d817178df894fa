/*
 * Logs in against the rule's server and loads the user info, then clicks quit and checks the whole
 * chain. The user info is cleared at once, the confirm event is reported, and a new login
 * completes with a true result. The recorded requests show the order: one user-info fetch, then
 * one login.
 */
package app.mini.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.AccountPrefUtil;
import app.cloud.gaming.client.service.user.api.UserInfoService;

@RunWith(RobolectricTestRunner.class)
public class QuitAccountClickListenerTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();

    @Test
    public void quitLogsOutClearsUserInfoAndLogsInAgain() throws Exception {
        rule.login();
        UserInfoService userInfo = ServiceLocator.get(UserInfoService.class);
        userInfo.requestUserInfo(null, null);
        // Waits until the fetch has filled the live value, so the null seen after the click comes
        // from quitting.
        rule.await(() -> userInfo.getUserInfo().getValue() != null);
        // Cleared before the click; the POST to the login endpoint in the request list shows that
        // the login ran again afterwards.
        AccountLoginChecker.preLoginDone = false;
        List<Boolean> results = new ArrayList<>();

        new QuitAccountClickListener(rule.app, results::add).onClick(null);

        assertNull(userInfo.getUserInfo().getValue());
        assertTrue(AccountServerRule.reported("mini_quit_account_confirm"));
        rule.await(() -> !results.isEmpty());
        assertEquals(Boolean.TRUE, results.get(0));
        assertTrue(AccountPrefUtil.getInstance().isLoggedIn());
        assertEquals(Arrays.asList("GET /api/v1/user", "POST /api/v1/login"), rule.server.requests);
    }
}
