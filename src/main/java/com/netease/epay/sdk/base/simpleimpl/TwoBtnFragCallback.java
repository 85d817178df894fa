package com.netease.epay.sdk.base.simpleimpl;

import com.netease.epay.sdk.base.ui.TwoButtonMessageFragment;

/**
 * Base of the two-button dialog callbacks that the SDK passes around.
 */
public abstract class TwoBtnFragCallback implements TwoButtonMessageFragment.ITwoBtnFragCallback {
}
