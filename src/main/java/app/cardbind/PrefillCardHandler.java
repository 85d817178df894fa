/*
 * Handles binding when the card to verify is already known. The constructor takes that card from
 * the controller registered as "card". The overrides then show its tail on screen, reject a typed
 * number with a different tail, and add its quick-pay id to the request. When no controller or
 * card is found, card stays null and each override falls back to the base behaviour.
 */
package app.cardbind;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base.ui.OnlyMessageFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

/**
 * 预填信息卡
 *
 * 和 {@link BaseCardHandler} 的区别:
 *      1, 补充了 card 对象
 *      2, 从 card 中提取信息，并传给 fragment 以初始化界面
 *      3, 如果用户输入的银行卡尾号和需要验证的银行卡尾号，不一样，则弹窗提示
 *
 */
public class PrefillCardHandler extends BaseCardHandler {
    // 预填信息卡，保存了需要验证的卡的信息
    private Card card;

    public PrefillCardHandler(AddCardFragment fragment) {
        super(fragment);
        AddOrVerifyCardController addCardController = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (addCardController != null)
            card = addCardController.card;
    }

    @Override
    public void checkCardTail(String realCardNo) {
        String cardTail = null;
        if (card != null) {
            cardTail = card.cardNoTail;
        }
        // Example: with tail "1234", a typed number ending in "5678" opens the warning and the
        // base check never runs. A null tail always goes to the base check.
        if (cardTail != null && !realCardNo.endsWith(cardTail)) {
            // If the fragment manager is missing or destroyed, no warning is shown and the base
            // check is skipped as well.
            if (fragment != null && fragment.getFragmentManager() != null && !fragment.getFragmentManager().isDestroyed()) {
                OnlyMessageFragment fg = OnlyMessageFragment.getInstance(fragment.getString(R.string.epaysdk_resign_card_error_warming,cardTail));
                fg.show(fragment.getFragmentManager(), "OnlyMessageFragment");
                fragment.setNextButtonEnabled(true);
            }
        } else {
            super.checkCardTail(realCardNo);
        }
    }

    @Override
    protected void prefillCardInfo() {
        super.prefillCardInfo();
        if (card != null) {
            fragment.showPrefillCard(card.cardNoTail, card.cardComplete());
        }
    }

    @Override
    protected JSONObject buildRequestParams(String cardNo) {
        JSONObject params = super.buildRequestParams(cardNo);
        // The quick-pay id is added only for a complete card, matching the flag given to
        // showPrefillCard.
        if (card != null && card.cardComplete()) {
            LogicUtil.jsonPut(params, "prefillQuickPayId", card.getBankQuickPayId());
        }
        return params;
    }
}
