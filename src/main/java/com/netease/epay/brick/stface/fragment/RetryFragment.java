package com.netease.epay.brick.stface.fragment;

/**
 * A message with two buttons whose labels the callback gives.
 */
public class RetryFragment extends FaceMessageDialog {
    private String mMsg;
    private ITitleTwoBtnFragCallback mCallback;

    public interface ITitleTwoBtnFragCallback {
        void rightClick();

        void leftClick();

        String getLeft();

        String getRight();
    }

    public static RetryFragment getInstance(String msg, ITitleTwoBtnFragCallback callback) {
        RetryFragment fragment = new RetryFragment();
        fragment.mMsg = msg;
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    String title() {
        return null;
    }

    @Override
    String msg() {
        return mMsg;
    }

    @Override
    String left() {
        return mCallback.getLeft();
    }

    @Override
    String right() {
        return mCallback.getRight();
    }

    @Override
    void onLeft() {
        mCallback.leftClick();
    }

    @Override
    void onRight() {
        mCallback.rightClick();
    }
}
