/*
 * JUnit rule that gives each test a fresh account server and a signed-out state. before points
 * SimpleHttp at the server, clears stored accounts and resets the checker's static flag. Tests
 * poll with await, sign in with login, and look for reported events in the Reporter log.
 */
package app.mini.account;

import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.netease.android.cloudgame.network.SimpleHttp;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.cloud.gaming.client.service.ServiceLocator;
import app.cloud.gaming.client.service.user.AccountPrefUtil;
import app.cloud.gaming.client.service.user.api.LoginService;
import app.cloud.gaming.stub.AccountGameServer;

/** Serves the account and game stand-in on 127.0.0.1 for one test, signed out. */
public class AccountServerRule extends ExternalResource {
    public final AccountGameServer server = new AccountGameServer();
    public Context app;

    @Override
    protected void before() throws Throwable {
        app = RuntimeEnvironment.getApplication();
        // Every SimpleHttp request in the test goes to this server, since baseUrl is static.
        SimpleHttp.baseUrl = server.start();
        AccountPrefUtil.getInstance().clear();
        // Resets static state so one test's login does not leak into the next.
        AccountLoginChecker.preLoginDone = false;
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Runs the main looper until the condition holds. */
    public void await(BooleanSupplier condition) throws InterruptedException {
        // Allows at most five seconds; the final assertion fails the test on timeout.
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            // The short sleep gives the HTTP thread time to answer between runs of the main
            // looper.
            Thread.sleep(5);
        }
        assertTrue(condition.getAsBoolean());
    }

    public void login() throws InterruptedException {
        ServiceLocator.get(LoginService.class).login(app, result -> { });
        await(() -> AccountPrefUtil.getInstance().isLoggedIn());
        // Cleared so tests count only the requests they trigger.
        server.requests.clear();
    }

    public static boolean reported(String event) {
        // A match needs a Reporter log message ending in a space plus the event name.
        return ShadowLog.getLogsForTag("Reporter").stream().anyMatch(item -> item.msg.endsWith(" " + event));
    }
}
