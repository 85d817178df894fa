/*
 * Draws underlined text and falls back to a default prompt when the layout gives no text.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The underlined "no SMS received?" link.
 */
public class SmsErrorTextView extends TextView {

    public SmsErrorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (getText().length() == 0) {
            setText("收不到验证码？");
        }
        // OR-ing the flags keeps the existing paint flags and only adds underline.
        setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }
}
