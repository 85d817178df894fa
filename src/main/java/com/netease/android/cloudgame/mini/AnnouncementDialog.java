/*
 * A Dialog that shows one padded TextView of announcement text. Its onStart and onStop tell the
 * listener when it appears on screen and when it leaves.
 */
package com.netease.android.cloudgame.mini;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

/**
 * Shows an announcement text; the listener hears when it shows (true) and when it goes (false).
 */
public class AnnouncementDialog extends Dialog {
    private final VisibilityListener listener;

    public interface VisibilityListener {
        /**
         * Receives true from onStart when the dialog becomes visible and false from onStop when it
         * leaves the screen.
         */
        void onAnnouncementToggle(boolean hide);
    }

    public AnnouncementDialog(Context context, CharSequence text, VisibilityListener listener) {
        super(context);
        this.listener = listener;
        TextView textView = new TextView(context);
        // The padding comes from a dimension resource and is applied equally on all four sides.
        int padding = context.getResources().getDimensionPixelSize(R.dimen.mini_announcement_padding);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        setContentView(textView);
    }

    @Override
    protected void onStart() {
        super.onStart();
        listener.onAnnouncementToggle(true);
    }

    @Override
    protected void onStop() {
        super.onStop();
        listener.onAnnouncementToggle(false);
    }
}
