/*
 * Starts a local payment server, points the SDK's HTTP client at it, and routes "card" from a bare
 * FragmentActivity, capturing the result through the callback. Each screen is built by hand from
 * the intent the previous one started, then filled in and submitted: the password screen first,
 * then the card screen once its fields exist. It waits for the result, prints its code and extra
 * parameters, and stops the server.
 */
package app.plugin.common.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import com.netease.android.cloudgame.gaming.view.menu.MenuTestBase;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerJsonBuilder;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.epay.PayServer;

/**
 * The payment SDK's caller (see README): routes "card" from a plain activity, the user sets the
 * short password and adds a card; prints the screens and the result. Its name keeps it out of
 * the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartCardRoute {
    @Test
    public void start() throws Exception {
        PayServer server = new PayServer(0).start();
        HttpClient.setBaseUrl(server.url());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // A one-element array lets the lambda store the result, since captured locals must be
        // effectively final.
        ControllerResult[] result = new ControllerResult[1];
        ControllerRouter.route("card", host, ControllerJsonBuilder.getCardJson(false, 3, null), r -> result[0] = r);
        Activity card = started(host);
        // The card screen opens the password screen by itself, so this waits until it has started
        // an activity.
        MenuTestBase.await(() -> shadowOf(card).peekNextStartedActivity() != null);
        Activity pwd = started(card);
        show(pwd);
        ((EditText) pwd.findViewById(R.id.et_pwd)).setText("123456");
        pwd.findViewById(R.id.btn_done).performClick();
        // The card form fields exist only after the password step completes, so this waits for the
        // card number field.
        MenuTestBase.await(() -> card.findViewById(R.id.et_card_no) != null);
        show(card);
        ((EditText) card.findViewById(R.id.et_card_no)).setText("6210010000001234");
        ((EditText) card.findViewById(R.id.et_mobile)).setText("13800000000");
        card.findViewById(R.id.btn_next).performClick();
        MenuTestBase.await(() -> result[0] != null);
        System.out.println("ControllerResult: code " + result[0].code + ", " + result[0].otherParams);
        server.stop();
    }

    /**
     * Robolectric records started intents without launching them, so this loads the intent's
     * component class and builds it with that intent; it throws if nothing was started.
     */
    private static Activity started(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static void show(Activity activity) {
        System.out.println(activity.getClass().getSimpleName() + " shows:");
        // Reuses the view tree printer from the web host start.
        StartWebHost.print(activity.findViewById(android.R.id.content), "  ");
    }
}
