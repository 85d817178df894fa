package com.netease.epay.sdk.base.ui;

import android.os.Bundle;
import android.view.View;

/**
 * A screen that hosts one dialog-like fragment over a dimmed background; the subclass decides what
 * back does with the fragment's state.
 */
public abstract class FragmentDialogActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
    }

    @Override
    public void back(View view) {
        hideSoftInput();
    }
}
