package app.plugin.common.host;

import android.app.Activity;
import android.widget.Button;

import com.netease.android.cloudgame.plugin.export.data.RechargeInfo;
import com.netease.android.cloudgame.plugin.pay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import game.cloud.client.app.plugin.pay.view.RechargeViewBase;

/**
 * The recharge screen's part (see README): shows the recharge view with a request and taps pay,
 * printing the button and the billing answer. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartRecharge {
    @Test
    public void start() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RechargeViewBase view = new RechargeViewBase(activity);
        activity.setContentView(view);
        view.setRequest(new RechargeViewBase.Request(Arrays.asList(
                new RechargeInfo("10 gems 1.00"), new RechargeInfo("60 gems 6.00")), 1));
        Button pay = view.findViewById(R.id.recharge_pay_btn);
        System.out.println("Pay button: \"" + pay.getText() + "\"");
        pay.performClick();
        System.out.println("A tap returns: " + ShadowToast.getTextOfLatestToast());
    }
}
