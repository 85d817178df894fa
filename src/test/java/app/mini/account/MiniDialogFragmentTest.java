/*
 * Drives the dialog fragment through its static factory inside a Robolectric activity, then checks
 * what the fragment manager holds. Each case finds the live dialog by the shared fragment tag
 * after draining the main looper, so that posted work such as committed fragment transactions has
 * already run. The cases cover five behaviours: a new notice replacing an open one, the height cap
 * on long text, the dialog closing before its click listener runs, text and listener surviving
 * recreation and a restored process, and nothing shown on an activity without a support fragment
 * manager.
 */
package app.mini.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.android.cloudgame.commonui.view.MaxHeightScrollView;
import com.netease.android.cloudgame.mini.R;
import com.netease.android.cloudgame.utils.ExtFunctionsKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MiniDialogFragmentTest {
    /**
     * JUnit creates a new instance for each test, so every case gets its own activity and starts
     * with an empty fragment manager.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    private final FragmentManager fragments = activity.getSupportFragmentManager();

    /**
     * Runs pending main-looper work, then returns the fragment under the dialog tag, or null when
     * none is added; callers use it both to fetch the dialog and to flush a dismiss.
     */
    private MiniDialogFragment shown() {
        ShadowLooper.idleMainLooper();
        return (MiniDialogFragment) fragments.findFragmentByTag(MiniDialogFragment.getFragmentTag());
    }

    @Test
    public void iKnowDialogCapsItsMessageAndReplacesTheOneShown() {
        MiniDialogFragment.factory.showIKnowDialog("1", "old", activity);
        MiniDialogFragment first = shown();
        // Each of the 100 NUL characters becomes "line\n", giving 100 lines of text, so the scroll
        // view's height is bounded by its own cap rather than by the text.
        String longText = new String(new char[100]).replace("\0", "line\n");
        MiniDialogFragment.factory.showIKnowDialog("Notice", longText, activity);
        MiniDialogFragment dialog = shown();

        // Showing a second notice removes the first fragment, so only the latest one stays under
        // the tag.
        assertFalse(first.isAdded());
        View view = dialog.requireView();
        assertEquals(longText, ((TextView) view.findViewById(R.id.dialog_i_know_message)).getText().toString());
        MaxHeightScrollView scroll = view.findViewById(R.id.dialog_i_know_scroll_view);
        // The width is exactly 300 px and the height is UNSPECIFIED, so the content may ask for
        // its full height and only the view's maximum can limit the measured result.
        scroll.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(ExtFunctionsKt.dimenPx(R.dimen.i_know_scroll_view_max_height), scroll.getMeasuredHeight());

        // The confirm button closes the dialog, and the following shown() call drains the looper
        // so that isAdded() sees the removal.
        view.findViewById(R.id.dialog_i_know_sure).performClick();
        shown();
        assertFalse(dialog.isAdded());
    }

    @Test
    public void simpleAndErrorDialogsDismissThenCallTheListener() {
        List<Boolean> showingAtClick = new ArrayList<>();
        // Records whether any dialog is still under the tag when the listener fires; a false entry
        // means the fragment was already gone.
        View.OnClickListener listener = v -> showingAtClick.add(shown() != null);
        // Runs the same flow for both layouts, so both must expose the dialog_sure id and the same
        // click handling.
        for (int layout : new int[] {R.layout.mini_simple_dialog, R.layout.mini_error_dialog}) {
            MiniDialogFragment fragment = MiniDialogFragment.factory.newInstance(
                    new MiniDialogFragment.DialogParams(layout, "Quit?", null, "No", "Yes", 4), listener);
            ExtFunctionsKt.showDialog(fragment, MiniDialogFragment.factory.prepareTransaction(activity), MiniDialogFragment.getFragmentTag());
            View view = shown().requireView();
            assertEquals("Yes", ((TextView) view.findViewById(R.id.dialog_sure)).getText().toString());
            view.findViewById(R.id.dialog_sure).performClick();
        }
        // One entry per layout, and neither may be true.
        assertEquals(2, showingAtClick.size());
        assertFalse(showingAtClick.contains(true));
    }

    @Test
    public void rotationKeepsTextAndListenerAndARestoredProcessTheText() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        List<View> clicks = new ArrayList<>();
        ExtFunctionsKt.showDialog(MiniDialogFragment.factory.newInstance(new MiniDialogFragment.DialogParams(
                R.layout.mini_simple_dialog, "Quit?", null, "No", "Yes", 4), clicks::add),
                MiniDialogFragment.factory.prepareTransaction(controller.get()), MiniDialogFragment.getFragmentTag());
        ShadowLooper.idleMainLooper();
        Bundle saved = new Bundle();
        // The bundle keeps a copy of the saved state for the restore below, while recreate()
        // rebuilds this activity the way a rotation does.
        controller.saveInstanceState(saved).recreate();
        View view = ((MiniDialogFragment) controller.get().getSupportFragmentManager()
                .findFragmentByTag(MiniDialogFragment.getFragmentTag())).requireView();
        // The click after recreation still reaches clicks, so the listener is carried over to the
        // new fragment instance.
        view.findViewById(R.id.dialog_sure).performClick();
        assertEquals(1, clicks.size());

        // A fresh activity set up from the saved bundle acts as a restored process; only the
        // button text is checked here, not the listener.
        AppCompatActivity restored = Robolectric.buildActivity(AppCompatActivity.class).setup(saved).get();
        ShadowLooper.idleMainLooper();
        View again = restored.getSupportFragmentManager().findFragmentByTag(MiniDialogFragment.getFragmentTag()).requireView();
        assertEquals("Yes", ((TextView) again.findViewById(R.id.dialog_sure)).getText().toString());
    }

    @Test
    public void aPlainActivityShowsNothing() {
        // A plain Activity has no support fragment manager, so the factory is expected to show no
        // dialog at all.
        Activity plain = Robolectric.buildActivity(Activity.class).setup().get();
        MiniDialogFragment.factory.showIKnowDialog("Notice", "text", plain);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }
}
