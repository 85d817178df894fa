/*
 * Shows or hides a full-size loading cover over a given frame layout. The cover is a frame filled
 * with the background color, holding a centered indeterminate spinner. It is built on the first
 * call with loading set to true and reused after that.
 */
package app.beltavia.menu;

import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.netease.android.cloudgame.gaming.R;

public final class ProgressOverlay
{
    @Nullable
    public FrameLayout overlay;

    public final void setLoading(FrameLayout parent, boolean loading)
    {
        if(loading) {
            // The overlay is attached only to the parent passed in the first loading call; later
            // calls with a different parent still show the same overlay in its original place.
            if(this.overlay == null) {
                this.overlay = new FrameLayout(parent.getContext());
                FrameLayout frame = this.overlay;
                frame.setBackgroundResource(R.color.colorBackground);
                ProgressBar progressBar = new ProgressBar(parent.getContext(), (AttributeSet)null,
                        android.R.attr.progressBarStyle);
                // A fixed color int is applied to the spinner's indeterminate drawable with
                // SRC_IN, so the drawable keeps its shape but takes only this color.
                final int tintColor = -16530306;
                final PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;
                progressBar.getIndeterminateDrawable().setColorFilter(tintColor, tintMode);
                progressBar.setIndeterminate(true);
                FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                this.overlay.addView(progressBar, barParams);
                FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
                parent.addView(this.overlay, overlayParams);
            }

            FrameLayout shown = this.overlay;
            if(shown != null) {
                shown.setVisibility(View.VISIBLE);
            }

            shown = this.overlay;
            if(shown != null) {
                // Bringing it to the front keeps it above any views added to the parent after it
                // was created.
                shown.bringToFront();
            }
        } else {
            // Hiding before any loading call does nothing, because no overlay exists yet.
            FrameLayout hidden = this.overlay;
            if(hidden != null) {
                hidden.setVisibility(View.GONE);
            }
        }

    }

}
