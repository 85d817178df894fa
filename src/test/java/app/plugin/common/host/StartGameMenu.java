package app.plugin.common.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.android.cloudgame.gaming.R;
import com.netease.android.cloudgame.gaming.view.menu.MobileMenuView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.mini.account.AccountServerRule;
import game.cloud.client.app.base.FragmentMarker;
import platform.app.shared.core.gaming.session.GameSession;
import platform.app.shared.core.gaming.session.ViewFlow;
import platform.app.shared.core.gaming.socket.SocketClient;
import platform.app.shared.core.gaming.stub.GameQualityServer;

/**
 * The game screen's part of the in-game menu (see README): the user signs in at the account
 * stand-in, the game's base fragment holds the menu, then its session asks for the menu, which
 * this prints with the user's name. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartGameMenu {
    public static class GameFragment extends Fragment implements FragmentMarker {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return new MobileMenuView(inflater.getContext(), null);
        }
    }

    @Rule
    public final AccountServerRule account = new AccountServerRule();

    @Test
    public void start() throws Exception {
        GameQualityServer server = new GameQualityServer();
        server.start();
        SocketClient.address = server.socketAddress();
        account.login();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(R.id.base_fragment_layout_id);
        activity.setContentView(root);
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.base_fragment_layout_id, new GameFragment()).commitNow();
        GameSession.of(activity).viewFlow().post(ViewFlow.SHOW_MENU);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("The game screen's menu shows:");
        StartWebHost.print(root, "  ");
        server.stop();
    }
}
