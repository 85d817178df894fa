/*
 * Builds a horizontal label-value row in code. The label text comes from the android:text
 * attribute, read through FragmentTitleBar.textAttribute, and setValue fills the right-hand text.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row with a label (android:text) on the left and a value on the right.
 */
public class CommonItemLayout extends LinearLayout {
    private final TextView value;

    public CommonItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        TextView label = new TextView(context);
        label.setText(FragmentTitleBar.textAttribute(context, attrs));
        value = new TextView(context);
        value.setGravity(Gravity.END);
        addView(label);
        // Width 0 with weight 1 gives the value all the space the label leaves, and END gravity
        // pushes its text to the right edge.
        addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setValue(String text) {
        value.setText(text);
    }
}
