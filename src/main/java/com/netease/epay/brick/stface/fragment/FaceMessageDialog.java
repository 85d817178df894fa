package com.netease.epay.brick.stface.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.netease.epay.brick.stface.R;

/**
 * The face flow's message dialog: an optional title, a message and one or two buttons. It cannot
 * be cancelled, so the flow always goes on through a button.
 */
abstract class FaceMessageDialog extends DialogFragment {

    abstract String title();

    abstract String msg();

    abstract String left();

    /** Null hides the right button. */
    abstract String right();

    abstract void onLeft();

    abstract void onRight();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setCancelable(false);
        View root = inflater.inflate(R.layout.epaystface_frag_message, container, false);
        TextView title = root.findViewById(R.id.epaystface_dialog_title);
        title.setText(title());
        title.setVisibility(TextUtils.isEmpty(title()) ? View.GONE : View.VISIBLE);
        ((TextView) root.findViewById(R.id.epaystface_dialog_msg)).setText(msg());
        TextView left = root.findViewById(R.id.epaystface_dialog_left);
        left.setText(left());
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                onLeft();
            }
        });
        TextView right = root.findViewById(R.id.epaystface_dialog_right);
        right.setText(right());
        right.setVisibility(right() == null ? View.GONE : View.VISIBLE);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                onRight();
            }
        });
        return root;
    }
}
