/*
 * Launches the host activity under Robolectric, lets one second of main-looper time pass, then
 * prints its visible view tree through a recursive printer that other start classes also use.
 */
package app.plugin.common.host;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The app's start (see README): runs the launcher under Robolectric and prints the views it
 * shows. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartWebHost {
    @Test
    public void start() {
        WebHostActivity activity = Robolectric.buildActivity(WebHostActivity.class).setup().get();
        // idleFor advances the looper clock, so delayed posts due within one second run before
        // printing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        System.out.println("WebHostActivity shows:");
        print(activity.findViewById(android.R.id.content), "  ");
    }

    /**
     * Prints one line per visible view, indented two more spaces per level, with the class name,
     * the id's entry name, any text and any loaded URL.
     */
    static void print(View view, String indent) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        StringBuilder line = new StringBuilder(indent).append(view.getClass().getSimpleName());
        // Views without an id return View.NO_ID (-1), so only positive ids are looked up as
        // resource names.
        if (view.getId() > 0) {
            line.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
        }
        if (view instanceof TextView) {
            line.append(" \"").append(((TextView) view).getText()).append("\"");
        }
        if (view instanceof WebView) {
            line.append(" loading ").append(shadowOf((WebView) view).getLastLoadedUrl());
        }
        System.out.println(line);
        // A WebView is a ViewGroup, but its loaded URL is printed instead and its children are not
        // walked.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
