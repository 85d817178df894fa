package com.netease.android.cloudgame.commonui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The icon of a switch, drawn in its on or off state (the selected state of its drawable).
 */
public class SwitchImageView extends ImageView {
    public SwitchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setIsOn(boolean on) {
        setSelected(on);
    }
}
