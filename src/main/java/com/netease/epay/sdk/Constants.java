package com.netease.epay.sdk;

import com.netease.epay.sdk.base.ui.OnlyMessageFragment;

public class Constants {
    /**
     * Ends the SDK with the given code and message.
     */
    public static final OnlyMessageFragment.IOnlyMessageCallback EXIT_CALLBACK = ExitUtil::failCallback;
}
