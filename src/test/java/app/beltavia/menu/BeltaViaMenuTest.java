/*
 * Robolectric tests that drive the web host's floating ball and menu with synthetic touches and
 * clicks. They check the swap between ball and menu, the ball position saved in the cg_mini_local
 * preferences, the dialogs shown on back and the intents started. Helpers find the ball among the
 * menu container's children, send each touch followed by idle, and tap with a down/up pair at one
 * point. start, view, click, dialog, text, str, activity and controller come from WebHostTestBase.
 */
package app.beltavia.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.netease.android.cloudgame.plugin.webactivity.R;
import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaBallView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;

import app.plugin.common.host.WebHostTestBase;

@RunWith(RobolectricTestRunner.class)
public class BeltaViaMenuTest extends WebHostTestBase {

    /**
     * Returns the first BeltaViaBallView child, or null if there is none, in which case the
     * callers fail on their first use of it.
     */
    private BeltaViaBallView ball() {
        ViewGroup menu = view(R.id.webactivity_menu);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (menu.getChildAt(i) instanceof BeltaViaBallView) {
                return (BeltaViaBallView) menu.getChildAt(i);
            }
        }
        return null;
    }

    private void touch(View ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idling after each event lets work the view posted to the main looper run before the next
        // event or assertion.
        idle();
    }

    private void tap() {
        // Down and up at the same point with no move between them act as a tap, not a drag.
        touch(ball(), MotionEvent.ACTION_DOWN, 5, 5);
        touch(ball(), MotionEvent.ACTION_UP, 5, 5);
    }

    private int menuVisibility() {
        return view(R.id.web_ac_menu_layout).getVisibility();
    }

    @Test
    public void ballShowsAtItsSavedPlaceMovesByDragOpensTheMenuOnTapAndKeepsItsPlace() {
        // Seeds the saved position before start so the ball must read it on creation; commit
        // writes synchronously.
        RuntimeEnvironment.getApplication().getSharedPreferences("cg_mini_local", 0).edit()
                .putInt("ball_view_last_position_x", 12).putInt("ball_view_last_position_y", 200).commit();
        start();
        BeltaViaBallView ball = ball();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertEquals(View.GONE, menuVisibility());
        assertEquals(12f, ball.getTranslationX(), 0f);
        assertEquals(200f, ball.getTranslationY(), 0f);

        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, 100, 60);
        // The ball moves by the pointer's offset from the down point: y goes from 200 to 200 + 60
        // = 260.
        assertEquals(260f, ball.getTranslationY(), 0f);
        touch(ball, MotionEvent.ACTION_UP, 100, 60);
        // Releasing after a 100 px move leaves posX at 0, while the 250 px move in the next test
        // leaves it above 0.
        assertEquals(0, ball.posX);

        tap();
        assertEquals(View.VISIBLE, menuVisibility());
        assertEquals(View.GONE, ball.getVisibility());
        // Clicking the menu layout itself closes the menu and shows the ball again.
        click(view(R.id.web_ac_menu_layout));
        assertEquals(View.GONE, menuVisibility());
        assertEquals(View.VISIBLE, ball.getVisibility());

        controller.pause().stop().destroy();
        controller = null;
        // After destroy the stored y is the dragged 260, not the seeded 200, so teardown writes
        // the position back.
        assertEquals(260, RuntimeEnvironment.getApplication().getSharedPreferences("cg_mini_local", 0)
                .getInt("ball_view_last_position_y", 0));
    }

    @Test
    public void aBallLeftIdleOnTheRightIsSavedOnTheRight() {
        start();
        BeltaViaBallView ball = ball();
        touch(ball, MotionEvent.ACTION_DOWN, 0, 0);
        touch(ball, MotionEvent.ACTION_MOVE, 250, 20);
        touch(ball, MotionEvent.ACTION_UP, 250, 20);
        int right = ball.posX;
        assertTrue(right > 0);
        // Four idle seconds with no touches fade the ball to half alpha.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0.5f, ball.getAlpha(), 0f);

        controller.pause().stop().destroy();
        controller = null;
        // Expects whatever posX the drag produced, so the check does not depend on screen width.
        assertEquals(right, RuntimeEnvironment.getApplication().getSharedPreferences("cg_mini_local", 0)
                .getInt("ball_view_last_position_x", 0));
    }

    @Test
    public void backOnAnInstalledGameOffersToOpenItAndOkStartsIt() {
        // Registers a launchable activity for game.full so the package manager sees the game
        // installed with a launcher entry.
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName game = new ComponentName("game.full", "game.full.Main");
        packages.addActivityIfNotPresent(game);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packages.addIntentFilterForActivity(game, launcher);
        start("mini/game_package", "game.full");
        tap();
        click(view(R.id.web_ac_menu_layout));

        // Back with the menu closed prompts to open the local game; button1 is the positive
        // button.
        activity.onBackPressed();
        Dialog dialog = dialog();
        assertEquals(str(R.string.gaming_download_open_local_game_prompt), text(dialog, android.R.id.message));
        click(dialog.findViewById(android.R.id.button1));
        // The positive button must start exactly the registered launcher component.
        assertEquals(game, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void privacyItemOpensThePolicyAndClosesTheMenuAndBackAsksAgainOnlyAfterResume() {
        start("mini/privacy_policy_url", "https://page.test/privacy");
        tap();
        click(view(R.id.web_ac_menu_faq));
        Intent privacy = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://page.test/privacy", privacy.getDataString());
        assertEquals(View.GONE, menuVisibility());

        // Right after the policy opens, back shows no dialog; only after a pause and resume does
        // back ask to quit.
        activity.onBackPressed();
        assertNull(dialog());
        controller.pause().resume();
        activity.onBackPressed();
        assertEquals(str(R.string.gaming_quit_title_dc), text(dialog(), android.R.id.message));
    }

    @Test
    public void exitItemClosesTheMenuAndItsQuitDialogFinishesTheActivity() {
        start();
        tap();
        click(view(R.id.web_ac_menu_exit));
        assertEquals(View.GONE, menuVisibility());
        Dialog dialog = dialog();
        assertEquals(str(R.string.gaming_quit_title_dc), text(dialog, android.R.id.message));
        // Confirming the quit dialog finishes the activity.
        click(dialog.findViewById(android.R.id.button1));
        assertTrue(activity.isFinishing());
    }
}
