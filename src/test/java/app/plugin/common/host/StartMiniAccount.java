package app.plugin.common.host;

import android.app.Activity;

import com.netease.android.cloudgame.gaming.view.menu.MenuTestBase;
import com.netease.android.cloudgame.network.SimpleHttp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.cloud.gaming.stub.AccountGameServer;
import app.mini.account.AccountLoginChecker;
import app.mini.account.LoginResultHandler;

/**
 * The mini-game screen's part (see README): checks the login, then starts the game, and prints
 * what the account stand-in was asked. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartMiniAccount {
    @Test
    public void start() throws Exception {
        AccountGameServer server = new AccountGameServer();
        SimpleHttp.baseUrl = server.start();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AccountLoginChecker.instance.checkLogin(activity, new LoginResultHandler(activity));
        MenuTestBase.await(() -> server.requests.size() >= 2);
        System.out.println("The account stand-in was asked:");
        server.requests.forEach(request -> System.out.println("  " + request));
        server.stop();
    }
}
