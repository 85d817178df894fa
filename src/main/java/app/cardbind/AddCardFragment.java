/*
 * Inflates the add-card form, picks a handler from the host's card config and wires the next
 * button to it. A click disables the button and hands the card number, with spaces removed, to the
 * handler's checkCardTail; the handler re-enables the button when a request fails unhandled. The
 * handler calls back getMobile, showPrefillCard and setNextButtonEnabled on this fragment.
 */
package app.cardbind;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.card.R;
import com.netease.epay.sdk.datac.DATrackUtil;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import java.util.Map;

/**
 * The add-card form: card number and the bank's mobile number. The host's {@link AddCardConfig}
 * picks the handler that runs the form.
 */
public class AddCardFragment extends FullSdkFragment {
    private EditText etCardNo;
    private EditText etMobile;
    private TextView tvPrefillCard;
    private Button btnNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_frag_add_card, container, false);
        etCardNo = rootView.findViewById(R.id.et_card_no);
        etMobile = rootView.findViewById(R.id.et_mobile);
        tvPrefillCard = rootView.findViewById(R.id.tv_prefill_card);
        btnNext = rootView.findViewById(R.id.btn_next);
        // Made once per view; the click lambda captures this instance.
        BaseCardHandler handler = createHandler();
        btnNext.setOnClickListener(v -> {
            setNextButtonEnabled(false);
            // For example "6222 0212 3456" is sent as "622202123456".
            handler.checkCardTail(etCardNo.getText().toString().replace(" ", ""));
        });
        // Runs after the listener is set; the base handler's prefillCardInfo does nothing.
        handler.prefillCardInfo();
        return rootView;
    }

    private BaseCardHandler createHandler() {
        // An activity that does not implement ICardConfigMade falls back to the config of type 3.
        AddCardConfig config = getActivity() instanceof ICardConfigMade
                ? ((ICardConfigMade) getActivity()).getConfig() : AddCardConfig.getAddCardConfigByType(3);
        // prefillCard wins. judgeBankUpgrade only chooses between BankUpgradeHandler and the base
        // handler when prefill is off.
        if (config.prefillCard) {
            return new PrefillCardHandler(this);
        }
        return config.judgeBankUpgrade ? new BankUpgradeHandler(this) : new BaseCardHandler(this);
    }

    public String getMobile() {
        return etMobile.getText().toString().trim();
    }

    public void setNextButtonEnabled(boolean enabled) {
        btnNext.setEnabled(enabled);
    }

    public void showPrefillCard(String cardNoTail, boolean cardComplete) {
        // Only the tail is shown; cardComplete is not read here.
        tvPrefillCard.setText(getString(R.string.epaysdk_prefill_card_tail, cardNoTail));
        tvPrefillCard.setVisibility(View.VISIBLE);
    }

    public void trackEvent(String category, String element, String action, Map<String, String> params) {
        // The arguments are reordered for DATrackUtil, which takes the action first.
        DATrackUtil.trackEvent(action, category, element, params);
    }
}
