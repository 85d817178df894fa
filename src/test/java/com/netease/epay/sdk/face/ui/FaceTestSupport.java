/*
 * Static helpers for the face tests, each of which runs the main looper so posted work is done
 * before the caller looks. waitUntil polls a condition, dialogs and lastDialog find fragments of a
 * type in an activity, and click and clickView press a dialog button or a view.
 */
package com.netease.epay.sdk.face.ui;

import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Waits for answers that arrive through the main looper; finds and clicks the flow's dialogs. */
final class FaceTestSupport {

    static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            // The deadline is checked before each poll, so a condition that never holds fails the
            // test after 10 seconds instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    static <T extends Fragment> List<T> dialogs(FragmentActivity activity, Class<T> type) {
        ShadowLooper.idleMainLooper();
        List<T> found = new ArrayList<>();
        // Only the fragments listed by the activity's own fragment manager are searched, kept in
        // that order; lastDialog takes the last one.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                found.add(type.cast(fragment));
            }
        }
        return found;
    }

    static <T extends Fragment> T lastDialog(FragmentActivity activity, Class<T> type) {
        List<T> found = dialogs(activity, type);
        // An empty list makes get(-1) throw, so calling this when no fragment of the type exists
        // fails the test.
        return found.get(found.size() - 1);
    }

    static void click(DialogFragment dialog, int which) {
        ((AlertDialog) dialog.getDialog()).getButton(which).performClick();
        // Idling after the click lets any result or dialog the click posts be handled before the
        // test asserts.
        ShadowLooper.idleMainLooper();
    }

    static void clickView(Fragment fragment, int id) {
        fragment.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    static final int POSITIVE = DialogInterface.BUTTON_POSITIVE;
    static final int NEGATIVE = DialogInterface.BUTTON_NEGATIVE;
}
