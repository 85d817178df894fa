package com.netease.epay.sdk.base.ui;

/**
 * Marks an {@link SdkFragment} whose dialog fills the screen.
 */
public interface IFullScreenDialogFragment {
}
