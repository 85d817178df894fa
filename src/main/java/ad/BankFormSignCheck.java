package ad;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;

/**
 * Sign check of the bank-detail page. Once the bank's form may have been opened for a card, the
 * page asks whether the bank has signed that card: each time the page comes back to the front,
 * and on "done", which opens the form again while the card is not signed. A signed card ends the
 * page through the presenter's setShortPwd.
 */
public class BankFormSignCheck {
    private final CardBankDetailPresenter presenter;
    private SupportBankCard formCard;

    public BankFormSignCheck(CardBankDetailFragment host, CardBankDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean formAlreadyOpenedFor(SupportBankCard card) {
        if (card == formCard) {
            return true;
        }
        formCard = card;
        return false;
    }

    public void checkSignedOnResume() {
        if (formCard != null) {
            querySignResult(false);
        }
    }

    public void checkSignedOrReopenForm() {
        querySignResult(true);
    }

    private void querySignResult(boolean formWhenUnsigned) {
        presenter.queryBankForm("SIGN_RESULT", new NetCallback<Card>() {
            @Override
            public void success(FragmentActivity activity, Card card) {
                if (card != null && !TextUtils.isEmpty(card.getBankQuickPayId())) {
                    presenter.setShortPwd(card.getBankQuickPayId());
                } else if (formWhenUnsigned) {
                    presenter.go2BankForm();
                }
            }
        });
    }
}
