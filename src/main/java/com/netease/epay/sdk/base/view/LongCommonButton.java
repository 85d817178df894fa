package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * The full-width main button of a screen.
 */
public class LongCommonButton extends Button {

    public LongCommonButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
