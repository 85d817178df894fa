/*
 * Collects a name and ID number. On Next, it replaces the hosting FragmentLayoutActivity's content
 * with the fragment the provider builds from them.
 */
package com.netease.epay.sdk.base_card.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.base.ui.FullSdkFragment;
import com.netease.epay.sdk.card.R;

/**
 * The real-name step before the bank-detail page: the user's name and ID number are handed to the
 * page the provider builds.
 */
public class RealNameVerifyFragment extends FullSdkFragment {
    private FragParamsProvider provider;

    public static FullSdkFragment getInstance(String supportBank, FragParamsProvider provider) {
        RealNameVerifyFragment fragment = new RealNameVerifyFragment();
        // The provider lives in a plain field, not in the arguments Bundle, so getInstance is the
        // only place that sets it.
        fragment.provider = provider;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.epaysdk_frag_real_name, container, false);
        EditText etTrueName = rootView.findViewById(R.id.et_true_name);
        EditText etCertNo = rootView.findViewById(R.id.et_cert_no);
        // Both values are trimmed and read at tap time. The provider takes the ID number first and
        // the name second, the reverse of the order in which the fields are found above. The host
        // must be a FragmentLayoutActivity, or the cast fails.
        rootView.findViewById(R.id.btn_next).setOnClickListener(v -> ((FragmentLayoutActivity) getActivity())
                .setContentFragment(provider.getObjFragment(etCertNo.getText().toString().trim(), etTrueName.getText().toString().trim())));
        return rootView;
    }

    public interface FragParamsProvider {
        FullSdkFragment getObjFragment(String certNo, String trueName);
    }
}
