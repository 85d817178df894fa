/*
 * Shows a help dialog when tapped, once setContent has given it a title and text.
 */
package com.netease.epay.sdk.base.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * A help icon that shows its title and text when tapped.
 */
public class TipsView extends ImageView {

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setContent(final String title, final String content) {
        // The dialog is built again on each tap from the captured title and content, and calling
        // setContent again replaces this listener.
        setOnClickListener(v -> new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton("知道了", null)
                .show());
    }
}
