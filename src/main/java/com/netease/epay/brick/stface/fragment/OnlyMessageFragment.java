package com.netease.epay.brick.stface.fragment;

/**
 * A message with one button; the button hands the title and message to the callback.
 */
public class OnlyMessageFragment extends FaceMessageDialog {
    private String mTitle;
    private String mMessage;
    private String mButtonText;
    private IOnlyMessageCallback mCallback;

    public interface IOnlyMessageCallback {
        void callback(String code, String msg);
    }

    public static OnlyMessageFragment newInstance(String title, String message, String buttonText, IOnlyMessageCallback callback) {
        OnlyMessageFragment fragment = new OnlyMessageFragment();
        fragment.mTitle = title;
        fragment.mMessage = message;
        fragment.mButtonText = buttonText;
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    String title() {
        return mTitle;
    }

    @Override
    String msg() {
        return mMessage;
    }

    @Override
    String left() {
        return mButtonText;
    }

    @Override
    String right() {
        return null;
    }

    @Override
    void onLeft() {
        if (mCallback != null) {
            mCallback.callback(mTitle, mMessage);
        }
    }

    @Override
    void onRight() {
    }
}
