package com.netease.epay.brick.stface.fragment;

import com.netease.epay.brick.stface.R;

/**
 * A title, a message and the buttons cancel (left) and confirm (right).
 */
public class TitleMsg2BtnFragment extends FaceMessageDialog {
    private ITitleTwoBtnFragCallback mCallback;

    public interface ITitleTwoBtnFragCallback {
        void rightClick();

        void leftClick();

        String getMsg();

        String getTitle();
    }

    public static TitleMsg2BtnFragment getInstance(ITitleTwoBtnFragCallback callback) {
        TitleMsg2BtnFragment fragment = new TitleMsg2BtnFragment();
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    String title() {
        return mCallback.getTitle();
    }

    @Override
    String msg() {
        return mCallback.getMsg();
    }

    @Override
    String left() {
        return getString(R.string.epaystface_cancel);
    }

    @Override
    String right() {
        return getString(R.string.epaystface_confirm);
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
