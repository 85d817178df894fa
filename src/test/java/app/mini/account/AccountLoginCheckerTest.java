package app.mini.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netease.android.cloudgame.plugin.export.interfaces.LoginImpl;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.AccountPrefUtil;
import app.cloud.gaming.client.service.user.LoginServiceImpl;
import app.cloud.gaming.client.service.user.api.LoginService;

@RunWith(RobolectricTestRunner.class)
public class AccountLoginCheckerTest {
    @Rule
    public final AccountServerRule rule = new AccountServerRule();
    private final List<Boolean> results = new ArrayList<>();

    @Test
    public void signedOutRunsTheLoginAndHandsOnItsResult() throws Exception {
        AccountLoginChecker.instance.checkLogin(rule.app, results::add);
        rule.await(() -> !results.isEmpty());

        assertEquals(Collections.singletonList(true), results);
        assertTrue(AccountLoginChecker.preLoginDone);
        assertTrue(AccountPrefUtil.getInstance().isLoggedIn());
        assertEquals(Collections.singletonList("POST /api/v1/login"), rule.server.requests);
    }

    @Test
    public void ursH5AccountIsAnsweredAtOnce() throws Exception {
        rule.login();

        AccountLoginChecker.instance.checkLogin(rule.app, results::add);

        assertEquals(1, results.size());
        assertNull(results.get(0));
        assertTrue(rule.server.requests.isEmpty());
    }

    @Test
    public void otherLoginRunsOncePerProcess() throws Exception {
        rule.login();
        ServiceLocator.register(LoginService.class, new LoginServiceImpl(LoginImpl.URS_NATIVE));

        AccountLoginChecker.instance.checkLogin(rule.app, results::add);
        rule.await(() -> !results.isEmpty());
        assertEquals(Boolean.TRUE, results.get(0));

        AccountLoginChecker.instance.checkLogin(rule.app, results::add);
        assertEquals(2, results.size());
        assertNull(results.get(1));
        assertEquals(1, rule.server.requests.size());
    }
}
