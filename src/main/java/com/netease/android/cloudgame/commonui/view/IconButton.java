package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import androidx.annotation.Nullable;

/**
 * A button with an optional icon before its text.
 */
public class IconButton extends Button {
    public IconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Shows the drawable before the text, or no icon for null.
     */
    public void setIcon(@Nullable Integer drawableRes) {
        setCompoundDrawablesWithIntrinsicBounds(drawableRes == null ? 0 : drawableRes, 0, 0, 0);
    }
}
