/*
 * Exercises RechargeViewBase placed as the content of a plain Activity. It checks the links that
 * open LandscapeWebViewActivity with a URL extra, the pay button driven by setRequest and the
 * item-select listener, and the description toggle. clickAndGetStarted clicks a view and returns
 * the intent it started, after asserting that it targets the web page.
 */
package game.cloud.client.app.plugin.pay.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.netease.android.cloudgame.plugin.export.data.RechargeInfo;
import com.netease.android.cloudgame.plugin.link.LandscapeWebViewActivity;
import com.netease.android.cloudgame.plugin.pay.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class RechargeViewActionsTest {

    private Activity activity;
    private RechargeViewBase view;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new RechargeViewBase(activity);
        activity.setContentView(view);
    }

    /**
     * getNextStartedActivity consumes the intent, so each click's intent is read exactly once and
     * the two link checks do not see each other's.
     */
    private Intent clickAndGetStarted(int id) {
        view.findViewById(id).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(LandscapeWebViewActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void agreementAndRefundPolicyOpenTheirPagesThroughTheRouter() {
        Intent agreement = clickAndGetStarted(R.id.recharge_agreement);
        assertEquals(activity.getString(R.string.config_cloud_agreement), agreement.getStringExtra("URL"));
        Intent refund = clickAndGetStarted(R.id.recharge_refund_policy);
        String refundUrl = "https://public.webapp.example/license/refundpolicy";
        assertEquals(refundUrl, refund.getStringExtra("URL"));

        // Builds the page from the refund intent; its WebView is the first child of the content
        // view and must have loaded the same URL the extra carried.
        Activity page = Robolectric.buildActivity(LandscapeWebViewActivity.class, refund).setup().get();
        WebView webView = (WebView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(refundUrl, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void payButtonFollowsTheSelectedItemAndATapPaysThroughTheBillingService() {
        List<RechargeInfo> selected = new ArrayList<>();
        view.setOnItemSelectListener(info -> {
            selected.add(info);
            return Unit.INSTANCE;
        });
        RechargeInfo gems = new RechargeInfo("60 gems 6.00");
        List<RechargeInfo> channel = Arrays.asList(new RechargeInfo("10 gems 1.00"), gems);
        // Index 1 selects gems, so the listener fires once with it, the button is visible and
        // enabled, and its text is pay_btn_text_param filled with the item text and pay_right_now.
        view.setRequest(new RechargeViewBase.Request(channel, 1));
        Button pay = view.findViewById(R.id.recharge_pay_btn);
        assertEquals(View.VISIBLE, pay.getVisibility());
        assertTrue(pay.isEnabled());
        assertEquals(activity.getString(R.string.pay_btn_text_param, "60 gems 6.00",
                activity.getString(R.string.pay_right_now)), pay.getText().toString());
        assertEquals(Collections.singletonList(gems), selected);

        pay.performClick();
        // The tap pays through the billing service, whose answer here shows the toast "unpaid".
        assertEquals("unpaid", ShadowToast.getTextOfLatestToast());

        // No item at the index: the button is disabled and blank, the selection stays, a tap pays nothing.
        view.setRequest(new RechargeViewBase.Request(channel, 2));
        // Index 2 is one past the end of the two-item channel.
        assertFalse(pay.isEnabled());
        assertEquals("", pay.getText().toString());
        assertEquals(1, selected.size());
        pay.performClick();
        // A count still at 1 shows the second tap produced no new toast.
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void descriptionIconShowsTheDescription() {
        // The description starts GONE and the icon's click makes it VISIBLE.
        View desc = view.findViewById(R.id.recharge_desc);
        assertEquals(View.GONE, desc.getVisibility());
        view.findViewById(R.id.recharge_desc_icon).performClick();
        assertEquals(View.VISIBLE, desc.getVisibility());
    }
}
