/*
 * Tests the mobile menu's lifecycle. The content is built once and shown on SHOW_MENU, rebuilt on
 * rotation with switch state, the extra row and the screen-on flag kept, and released on detach,
 * when the screen-on flag clears and the event-bus and store listeners are removed. A second test
 * shows the 90-second menu timer counting down across rotations by moving the main looper's clock.
 */
package com.netease.android.cloudgame.gaming.view.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.bus.EventBusHolder;
import platform.app.shared.core.gaming.session.ViewFlow;
import platform.app.shared.core.gaming.store.MenuSharedStore;
import platform.app.shared.core.gaming.view.dialog.NotifyEvents;
import platform.app.shared.core.gaming.view.menu.MobileMenuHandler;

@RunWith(RobolectricTestRunner.class)
public class MobileMenuViewTest extends MenuTestBase {

    @Test
    public void menuBuildsOnceSwapsOnRotationKeepingStateAndReleasesOnDetach() throws Exception {
        // 90 seconds shows as "01:30".
        attach("gaming/menu_timer_seconds", "90");
        MobileMenuHandler handler = menu.menuHandler;
        MobileMenuHandler.SettingsSection section = handler.settingsSection;
        View content = handler.contentView;
        assertEquals(View.GONE, content.getVisibility());
        // The content becomes visible as soon as the event is posted, with no idle needed.
        handler.gameHost.viewFlow().post(ViewFlow.SHOW_MENU);
        assertEquals(View.VISIBLE, content.getVisibility());
        assertEquals("01:30", section.timerText.getText().toString());
        assertEquals(View.GONE, section.downloadContainer.getVisibility());

        section.statsSwitch.performClick();
        section.keepScreenOnSwitch.performClick();
        assertEquals(View.VISIBLE, section.extraRow.getVisibility());
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        rotate();
        // Rotation builds a new content view and puts it in place as the menu's first child.
        assertNotSame(content, handler.contentView);
        assertEquals(handler.contentView, menu.getChildAt(0));
        assertTrue(section.statsSwitch.isChecked());
        assertTrue(section.keepScreenOnSwitch.isChecked());
        assertEquals(View.VISIBLE, section.extraRow.getVisibility());
        // The rebuilt content starts hidden, although the section's state carried over.
        assertEquals(View.GONE, handler.contentView.getVisibility());

        ((android.view.ViewGroup) menu.getParent()).removeView(menu);
        // Removing the menu from its parent cleared the window flag.
        flags = activity.getWindow().getAttributes().flags;
        assertFalse((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // dispatch returns the receivers, and the detached handler is no longer among them.
        assertFalse(EventBusHolder.instance.dispatch(new NotifyEvents.UserInfoQuery(user -> { })).contains(handler));
        assertFalse(MenuSharedStore.listeners.contains(section));
    }

    @Test
    public void timerCountsOnInEitherOrientation() throws Exception {
        attach("gaming/menu_timer_seconds", "90");
        MobileMenuHandler.SettingsSection section = menu.menuHandler.settingsSection;
        Runnable fiveSeconds = () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        fiveSeconds.run();
        rotate();
        fiveSeconds.run();
        // 10 s elapsed: 90 − 10 = 80 → "01:20". The 100 ms idles in attach and rotate don't add up
        // to another whole second.
        assertEquals("01:20", section.timerText.getText().toString());
        rotate();
        fiveSeconds.run();
        assertEquals("01:15", section.timerText.getText().toString());
    }
}
