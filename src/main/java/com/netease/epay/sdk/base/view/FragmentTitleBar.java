/*
 * Builds a three-part title row in code: a back glyph, a centred title taken from android:text,
 * and a close glyph that stays hidden until asked for. CommonItemLayout reuses the static
 * textAttribute helper. Callers toggle the two buttons and attach click listeners, and setting a
 * close listener also shows close.
 */
package com.netease.epay.sdk.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A fragment's title row: back on the left, the title (android:text) in the middle, close on the
 * right.
 */
public class FragmentTitleBar extends LinearLayout {
    private final TextView back;
    private final TextView close;

    public FragmentTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        CharSequence text = textAttribute(context, attrs);
        back = button("〈");
        TextView title = new TextView(context);
        title.setText(text);
        title.setGravity(Gravity.CENTER);
        close = button("✕");
        addView(back);
        // Width 0 with weight 1 lets the title fill the gap between the buttons, so centre gravity
        // centres the text in that gap.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        addView(close);
        // GONE rather than INVISIBLE, so close takes no room and the title's share of the width
        // grows.
        close.setVisibility(GONE);
    }

    static CharSequence textAttribute(Context context, AttributeSet attrs) {
        if (attrs == null) {
            return null;
        }
        // Only android.R.attr.text is requested, so index 0 of the returned array is that
        // attribute.
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.text});
        CharSequence text = array.getText(0);
        // A TypedArray must be recycled once its values are read.
        array.recycle();
        return text;
    }

    private TextView button(String label) {
        TextView view = new TextView(getContext());
        view.setText(label);
        view.setTextSize(18);
        view.setPadding(24, 16, 24, 16);
        return view;
    }

    public void setBackShow(boolean show) {
        // Back turns INVISIBLE rather than GONE, so it keeps its space and the title does not
        // shift.
        back.setVisibility(show ? VISIBLE : INVISIBLE);
    }

    public void setCloseShow(boolean show) {
        close.setVisibility(show ? VISIBLE : GONE);
    }

    public void setBackListener(View.OnClickListener listener) {
        back.setOnClickListener(listener);
    }

    public void setCloseListener(View.OnClickListener listener) {
        // Attaching a listener always makes close visible, whatever setCloseShow set before.
        close.setVisibility(VISIBLE);
        close.setOnClickListener(listener);
    }
}
