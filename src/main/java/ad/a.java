package ad;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.base_card.ui.CardBankDetailFragment;

/**
 * Open logic of the bank-detail page. The first "done" for a card goes to the bank's form; after
 * that, "done" and each return to the page ask whether the bank has signed the card, and a signed
 * card ends the page through the presenter's setShortPwd. A card not yet signed goes to the form
 * again on the next "done".
 */
public class a {
    private final CardBankDetailPresenter presenter;
    private SupportBankCard formCard;

    public a(CardBankDetailFragment host, CardBankDetailPresenter presenter) {
        this.presenter = presenter;
    }

    public boolean a(SupportBankCard card) {
        if (card == formCard) {
            return true;
        }
        formCard = card;
        return false;
    }

    public void b() {
        if (formCard != null) {
            d();
        }
    }

    public void d() {
        presenter.queryBankForm("SIGN_RESULT", new NetCallback<Card>() {
            @Override
            public void success(FragmentActivity activity, Card card) {
                if (card != null && !TextUtils.isEmpty(card.getBankQuickPayId())) {
                    presenter.setShortPwd(card.getBankQuickPayId());
                } else {
                    formCard = null;
                }
            }
        });
    }
}
