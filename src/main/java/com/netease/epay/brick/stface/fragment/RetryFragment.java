/*
 * Shows a message dialog from epaystface_frag_message with its title hidden, taking the message
 * from getInstance and both button labels and actions from an ITitleTwoBtnFragCallback. Each
 * button first dismisses the dialog, allowing state loss, and then calls the matching callback
 * method.
 */
package com.netease.epay.brick.stface.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.brick.stface.R;

/**
 * A message with two buttons whose labels the callback gives. It cannot be cancelled, so the face
 * flow always goes on through a button.
 */
public class RetryFragment extends DialogFragment {
    /**
     * Set only through getInstance and kept in plain fields rather than fragment arguments.
     */
    private String mMsg;
    private ITitleTwoBtnFragCallback mCallback;

    /**
     * getLeft and getRight supply the button texts; leftClick and rightClick run after the dialog
     * has been dismissed.
     */
    public interface ITitleTwoBtnFragCallback {
        void rightClick();

        void leftClick();

        String getLeft();

        String getRight();
    }

    /**
     * Use this rather than the constructor; onCreateView calls the callback's methods without a
     * null check, so the callback must not be null.
     */
    public static RetryFragment getInstance(String msg, ITitleTwoBtnFragCallback callback) {
        RetryFragment fragment = new RetryFragment();
        fragment.mMsg = msg;
        fragment.mCallback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Set in onCreateView so that neither back presses nor outside touches dismiss the dialog.
        setCancelable(false);
        View root = inflater.inflate(R.layout.epaystface_frag_message, container, false);
        root.findViewById(R.id.epaystface_dialog_title).setVisibility(View.GONE);
        ((TextView) root.findViewById(R.id.epaystface_dialog_msg)).setText(mMsg);
        TextView left = root.findViewById(R.id.epaystface_dialog_left);
        left.setText(mCallback.getLeft());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissing with state loss allowed works even after the host has saved its
                // state; the callback then runs with the dialog already gone.
                dismissAllowingStateLoss();
                mCallback.leftClick();
            }
        });
        TextView right = root.findViewById(R.id.epaystface_dialog_right);
        right.setText(mCallback.getRight());
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                mCallback.rightClick();
            }
        });
        return root;
    }
}
