package com.netease.epay.sdk.base.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Makes a fragment's content look like a dialog: the content over a dimmed screen, centred, or at
 * the bottom when asked.
 */
public class MockDialogFragmentLayout extends FrameLayout {

    public MockDialogFragmentLayout(Context context, View content) {
        this(context, content, false);
    }

    public MockDialogFragmentLayout(Context context, View content, boolean atBottom) {
        super(context);
        setBackgroundColor(Color.parseColor("#99000000"));
        setClickable(true);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                atBottom ? Gravity.BOTTOM : Gravity.CENTER);
        addView(content, params);
    }
}
