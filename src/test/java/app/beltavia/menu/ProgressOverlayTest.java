/*
 * Checks that setLoading adds one full-size overlay holding a ProgressBar over the themed
 * background color, reuses that same overlay when called again, and hides it rather than removing
 * it.
 */
package app.beltavia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProgressOverlayTest {

    @Test
    public void loadingShowsOneCoveringOverlayAndHidesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout parent = new FrameLayout(activity);
        ProgressOverlay progress = new ProgressOverlay();

        progress.setLoading(parent, true);
        FrameLayout overlay = progress.overlay;
        assertEquals(1, parent.getChildCount());
        // The overlay must be the parent's only child and the same object setLoading exposes.
        assertSame(overlay, parent.getChildAt(0));
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, overlay.getLayoutParams().width);
        assertTrue(overlay.getChildAt(0) instanceof ProgressBar);
        int color = activity.getColor(com.netease.android.cloudgame.gaming.R.color.colorBackground);
        assertEquals(color, ((ColorDrawable) overlay.getBackground()).getColor());

        // A second call while loading must not add another child or replace the overlay.
        progress.setLoading(parent, true);
        assertEquals(1, parent.getChildCount());
        assertSame(overlay, progress.overlay);

        progress.setLoading(parent, false);
        // Turning loading off sets the overlay to GONE; it stays attached to the parent.
        assertEquals(View.GONE, overlay.getVisibility());
    }
}
