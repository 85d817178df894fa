/*
 * Covers the bank-detail step of the pay route. The user picks a card on CardBankDetailFragment
 * and signs, and the bank's form opens in WebViewActivity. The pay flow then goes on to
 * PayingActivity, or ends on the form's one-key result. CardEndpoints.trueName decides whether the
 * server knows the user; when it is null, real-name entry and the face route come first. Two tests
 * call CardBankDetailPresenter directly: one opens the form from a page built without bank data,
 * and one checks when needFaceVerify declines.
 */
package com.netease.epay.sdk.card;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.IdentityInfo;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;
import com.netease.epay.sdk.base_card.ui.RealNameVerifyFragment;
import com.netease.epay.sdk.card.ui.AddCardActivity;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.ui.PayingActivity;
import com.netease.epay.sdk.pay.ui.card.CardPayActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import stub.epay.CardEndpoints;

/**
 * Job: the bank-detail page of the pay flow queries the bank's form and opens it, with face
 * verification first for a user the server has not identified.
 */
@RunWith(RobolectricTestRunner.class)
public class CardBankDetailJobTest extends CardFlowTestBase {
    /**
     * Static because the router builds PassingFaceController itself by class name, so its
     * parameters reach the test only through a shared field; it is reset before each test.
     */
    static JSONObject faceParams;

    public static class PassingFaceController extends BaseController {
        public PassingFaceController(JSONObject params, ControllerCallback callback) {
            super(params, callback);
        }

        @Override
        public void start(Context context) {
            faceParams = params;
            // Passes at once and returns a verifyId, so the flow goes on as if face verification
            // succeeded.
            exitByCallBack(new ControllerResult("000000", "", new JSONObject(Collections.singletonMap("verifyId", "live-1")), null));
        }
    }

    @Before
    public void setUpPay() {
        // BaseData and CardEndpoints state carries over between tests, so each test starts with a
        // short password set, no identity cached and no forms issued.
        BaseData.hasShortPwd = true;
        BaseData.identityInfo = null;
        CardEndpoints.FORMS_ISSUED.clear();
        faceParams = null;
    }

    @After
    public void restoreFace() {
        // The face route is global router state, so the real controller is put back after a test
        // replaces it.
        ControllerRouter.register("face", "com.netease.epay.sdk.face.controller.FaceController");
    }

    /**
     * Waits for the bank-detail page and presses done once before any card is chosen, then again
     * after choosing the first card. It then waits until the next activity starts and returns the
     * page.
     */
    private View chooseCardAndSign(CardPayActivity activity) throws Exception {
        waitFor(() -> content(activity) instanceof CardBankDetailFragment);
        View page = content(activity).getView();
        page.findViewById(R.id.btn_done).performClick();
        ((RadioGroup) page.findViewById(R.id.rg_cards)).getChildAt(0).performClick();
        page.findViewById(R.id.btn_done).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return page;
    }

    @Test
    public void identifiedUserOpensTheBankFormAndGoesOnToPay() throws Exception {
        CardEndpoints.trueName = "张三";
        CardPayActivity activity = route("pay", new JSONObject().put("selectedBankStyleId", "B002"), CardPayActivity.class);
        chooseCardAndSign(activity);
        Intent form = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), form.getComponent().getClassName());
        // The form data names the bank style chosen in the route parameters, here B002.
        assertTrue(form.getStringExtra("extra_form_data").contains("/bank/B002"));

        // Taking the last started activity through pause and resume plays the user's return from
        // the bank form, after which PayingActivity is started.
        lastStarted.pause().resume();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(PayingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bankFormsOneKeyResultClosesThePayScreen() throws Exception {
        CardEndpoints.trueName = "张三";
        CardPayActivity activity = route("pay", new JSONObject().put("selectedBankStyleId", "B002"), CardPayActivity.class);
        chooseCardAndSign(activity);
        WebViewActivity form = next(activity, WebViewActivity.class);
        // The page exposes WebViewActivity as the EpayHybrid JavaScript interface; calling
        // oneKeyAddCardResult with a quickPayId is expected to finish the pay screen.
        WebView page = (WebView) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((WebViewActivity) shadowOf(page).getJavascriptInterface("EpayHybrid")).call("oneKeyAddCardResult", "{\"quickPayId\":\"QP1\"}");
        waitFor(activity::isFinishing);
    }

    @Test
    public void unidentifiedUserPassesFaceVerificationBeforeTheForm() throws Exception {
        // With no true name on the server, the route shows RealNameVerifyFragment first, and the
        // face route is taken before the form.
        CardEndpoints.trueName = null;
        ControllerRouter.register("face", PassingFaceController.class.getName());
        CardPayActivity activity = route("pay", new JSONObject().put("selectedBankStyleId", "B001"), CardPayActivity.class);
        waitFor(() -> content(activity) instanceof RealNameVerifyFragment);
        View realName = content(activity).getView();
        ((EditText) realName.findViewById(R.id.et_true_name)).setText("李四");
        ((EditText) realName.findViewById(R.id.et_cert_no)).setText("110101199001011234");
        // The entered name is passed on as trueName to the face controller, which is checked after
        // signing.
        realName.findViewById(R.id.btn_next).performClick();

        chooseCardAndSign(activity);
        assertEquals("李四", faceParams.getString("trueName"));
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPageWithoutBankDataStillOpensTheForm() throws Exception {
        CardEndpoints.trueName = "张三";
        // Built directly rather than through a route, with the intent_AddCard_isforgetPwd extra
        // set and the fragment given null bank data.
        AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class, new Intent().putExtra("intent_AddCard_isforgetPwd", true)).setup().get();
        activity.setContentFragment(CardBankDetailFragment.getInstance(null, null, null));
        waitFor(() -> content(activity) instanceof CardBankDetailFragment);
        CardBankDetailPresenter presenter = new CardBankDetailPresenter((CardBankDetailFragment) content(activity));
        SupportBankCard card = new SupportBankCard();
        card.bankId = "B001";
        // Only the selected card's bankId is set, and go2BankForm is expected to open the form
        // even so.
        presenter.setSelectedCard(card);
        presenter.go2BankForm();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(WebViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void faceVerificationIsNotAskedWhileAuditingOrOnceIdentified() throws Exception {
        Intent intent = new Intent().putExtra("intent_AddCard_isforgetPwd", true);
        AddCardActivity activity = Robolectric.buildActivity(AddCardActivity.class, intent).setup().get();
        activity.setContentFragment(CardBankDetailFragment.getInstance(null, null, null));
        waitFor(() -> content(activity) instanceof CardBankDetailFragment);
        CardBankDetailPresenter presenter = new CardBankDetailPresenter((CardBankDetailFragment) content(activity));
        // A 050003 answer with faceType RISK_FACE_AUDITING asks for no face check.
        NewBaseResponse response = new NewBaseResponse("050003", "");
        response.riskType = new NewBaseResponse.RiskType();
        response.riskType.faceType = CardBankDetailPresenter.RISK_FACE_AUDITING;
        assertFalse(presenter.needFaceVerify(response));

        // Another face type is also declined once BaseData.identityInfo marks the user as
        // identified.
        response.riskType.faceType = "face";
        BaseData.identityInfo = new IdentityInfo();
        BaseData.identityInfo.identified = true;
        assertFalse(presenter.needFaceVerify(response));
        // faceParams is still null, which shows the face route was never entered.
        assertNull(faceParams);
    }
}
