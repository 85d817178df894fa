/*
 * Replaces the default link look with a fixed colour and underline setting; subclasses supply the
 * click action.
 */
package com.netease.epay.sdk.base.util;

import android.text.TextPaint;
import android.text.style.ClickableSpan;

/**
 * A clickable span in the given colour, underlined or not.
 */
public abstract class EpayClickableSpan extends ClickableSpan {
    private final boolean underline;
    private final int color;

    public EpayClickableSpan(boolean underline, int color) {
        this.underline = underline;
        this.color = color;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        // The colour is a packed ARGB int, not a resource id.
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
