package com.netease.android.cloudgame.commonui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog of the client screens. A subclass sets contentView (and optionally its layout params,
 * background colour, corner radius and whether a touch outside cancels) before calling
 * {@link #onCreate}; {@link #onDismiss} is called when it goes.
 */
public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener {
    public final Activity activity;
    public View contentView;
    public ViewGroup.LayoutParams contentLayoutParams;
    /** 0 leaves the content's own background. */
    public int backgroundColor;
    public int cornerRadius;
    public boolean cancelOnTouchOutside = true;

    public BaseDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(cancelOnTouchOutside);
        if (contentView == null) {
            return;
        }
        if (backgroundColor != 0) {
            GradientDrawable background = new GradientDrawable();
            background.setColor(backgroundColor);
            background.setCornerRadius(cornerRadius);
            contentView.setBackground(background);
        }
        if (contentLayoutParams != null) {
            setContentView(contentView, contentLayoutParams);
        } else {
            setContentView(contentView);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
