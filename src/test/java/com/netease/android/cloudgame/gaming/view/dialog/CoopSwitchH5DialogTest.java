/*
 * Checks that the co-op switch dialog's OK button runs its callback when tapped. It also shows a
 * ten-second countdown in its label and, when that ends, runs the callback a second time while the
 * dialog stays open. Time is moved forward on the paused main looper, so the countdown is fully
 * deterministic apart from tick rounding.
 */
package com.netease.android.cloudgame.gaming.view.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import com.netease.android.cloudgame.gaming.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class CoopSwitchH5DialogTest {

    @Test
    public void okRunsCallbackOnTapAndAgainWhenTenSecondCountdownEnds() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        CoopSwitchH5Dialog dialog = new CoopSwitchH5Dialog(activity);
        // An array so the lambda can increment a count the test reads.
        int[] calls = {0};
        dialog.setOnSureCallback(() -> {
            calls[0]++;
            return Unit.INSTANCE;
        });
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();
        Button ok = dialog.findViewById(com.netease.android.cloudgame.commonui.R.id.dialog_sure);
        // The label starts at 10 seconds.
        assertEquals(activity.getString(R.string.general_ok_count, 10), ok.getText().toString());

        ok.performClick();
        assertEquals(1, calls[0]);
        // 4 s in, the label reads between 5 and 7 seconds; the range allows for how the ticks
        // fall.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertTrue(ok.getText().toString().matches("OK \\([5-7]s\\)"));
        assertEquals(1, calls[0]);
        // 11 s in total passes the 10-second end, which fires the callback once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(2, calls[0]);
        assertTrue(dialog.isShowing());
    }
}
