/*
 * Shows one bank's card types as radio buttons and lists the agreement titles that apply to the
 * current choice. The presenter is built in onCreateView, reads the arguments that getInstance
 * sets, and calls back into updataCardChooseLayout, setRightShow and trackData. Tapping a card
 * stores it in the presenter and rebuilds the agreement line. The help link opens the presenter's
 * help address in a web page.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.netease.epay.sdk.base.model.SignAgreementInfo;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.base.ui.WebViewActivity;
import com.netease.epay.sdk.base_card.model.SupportAddBank;
import com.netease.epay.sdk.base_card.model.SupportBankCard;
import com.netease.epay.sdk.base_card.presenter.CardBankDetailPresenter;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.datac.DATrackUtil;

import java.util.Map;

/**
 * Signing at a chosen bank: the user picks one of the bank's cards and goes on to the bank's own
 * form. The logic is {@link CardBankDetailPresenter}.
 */
public class CardBankDetailFragment extends FullSdkFragment {
    private CardBankDetailPresenter presenter;
    private TextView tvHelp;
    private TextView tvAgreement;

    public static FullSdkFragment getInstance(String supportBankJson, String certNo, String userName) {
        Bundle args = new Bundle();
        args.putString("addcard_support_banks", supportBankJson);
        args.putString("addcard_realname_certNo", certNo);
        args.putString("addcard_realname_trueName", userName);
        CardBankDetailFragment fragment = new CardBankDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_frag_card_bank_detail, container, false);
        tvHelp = rootView.findViewById(R.id.tv_help);
        tvAgreement = rootView.findViewById(R.id.tv_agreement);
        // The presenter is created only after tvHelp and tvAgreement are found, and initArguments
        // runs last, so any callback it makes into this fragment finds these views set.
        presenter = new CardBankDetailPresenter(this);
        // The help address is fetched on each tap, not when the listener is attached.
        tvHelp.setOnClickListener(v -> WebViewActivity.launch(getActivity(), presenter.getHelpAddress()));
        rootView.findViewById(R.id.btn_done).setOnClickListener(v -> presenter.doneClick());
        presenter.initArguments();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.hostResume();
    }

    public void updataCardChooseLayout(SupportAddBank bank) {
        if (bank == null) {
            return;
        }
        ((TextView) rootView.findViewById(R.id.tv_bank_name)).setText(bank.bankName);
        RadioGroup group = rootView.findViewById(R.id.rg_cards);
        // A null card list adds no buttons, and the agreement line is still refreshed below.
        for (int i = 0; bank.bankCardList != null && i < bank.bankCardList.size(); i++) {
            SupportBankCard card = bank.bankCardList.get(i);
            RadioButton button = new RadioButton(getContext());
            button.setText(bank.bankName + card.cardType);
            // Each button captures its own card, so a tap selects exactly that card before the
            // titles are rebuilt.
            button.setOnClickListener(v -> {
                presenter.setSelectedCard(card);
                showAgreements();
            });
            group.addView(button);
        }
        // Runs after the buttons are added, so the agreement line matches the presenter's current
        // selection before any tap.
        showAgreements();
    }

    private void showAgreements() {
        StringBuilder titles = new StringBuilder();
        for (SignAgreementInfo info : presenter.getCurrentSignAgreementInfos()) {
            // A separator goes before every title except the first, so titles A and B give the
            // text A、B.
            titles.append(TextUtils.isEmpty(titles) ? "" : "、").append(info.agreementTitle);
        }
        tvAgreement.setText(titles);
    }

    public void setRightShow(boolean show) {
        tvHelp.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public void trackData(String element, String category, String action, Map<String, String> params) {
        // The arguments go to trackEvent in the order action, category, element, the reverse of
        // this method's own order.
        DATrackUtil.trackEvent(action, category, element, params);
    }
}
