package com.netease.epay.sdk.base.ui;

import android.view.View;

/**
 * A fragment that fills its screen's content area.
 */
public class FullSdkFragment extends SdkFragment {
    protected View rootView;
}
