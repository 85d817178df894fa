package com.netease.epay.sdk.face.ui;

/**
 * Begin page of the WeBank face channel. That channel's face SDK is not part of the app, so its
 * licence never becomes ready and the page can only be left.
 */
public class FaceBeginWebankActivity extends StFaceBaseActivity {
}
