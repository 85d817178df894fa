/*
 * Formats the seconds a CountdownTimer reports as two-digit minutes and seconds in the settings
 * section's timer text, and shows 00:00 on finish.
 */
package platform.app.shared.core.gaming.view.menu;

import java.util.Locale;

import platform.app.shared.core.ui.CountdownTimer;

/**
 * Shows the menu timer's time left as mm:ss.
 */
public class TimerCallback implements CountdownTimer.Callback {
    private final MobileMenuHandler.SettingsSection section;

    public TimerCallback(MobileMenuHandler.SettingsSection section) {
        this.section = section;
    }

    @Override
    public void onTick(int time) {
        // Example: 125 gives 125 / 60 = 2 and 125 % 60 = 5, shown as 02:05. Minutes have no cap,
        // so 6000 shows 100:00.
        section.timerText.setText(String.format(Locale.US, "%02d:%02d", time / 60, time % 60));
    }

    @Override
    public void onFinish() {
        onTick(0);
    }
}
