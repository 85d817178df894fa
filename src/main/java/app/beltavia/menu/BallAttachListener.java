/*
 * Restores a floating ball's saved position the first time its view is attached to a window, then
 * sets the ball view to centered mode and lays it out again.
 */
package app.beltavia.menu;

import android.view.Gravity;
import android.view.View;

import com.netease.android.cloudgame.plugin.webactivity.view.BeltaViaBallView;

import app.config.LocalPrefs;
import ext.android.common.helper.view.ActivityUtil;

public class BallAttachListener implements View.OnAttachStateChangeListener
{
    public final BeltaViaBallView.FloatingHandler handler;

    @Override
    public void onViewAttachedToWindow(View view)
    {
        // It unregisters itself first, so the restore runs on the first attach only and not on
        // later reattachments.
        view.removeOnAttachStateChangeListener(this);
        // Restore the last saved ball position
        int x = LocalPrefs.store.getInt("ball_view_last_position_x", 0);
        // With no saved values the position falls back to x 0 and a y of 95 dp converted to
        // pixels.
        int y = LocalPrefs.store.getInt("ball_view_last_position_y", ActivityUtil.dp(95));
        this.handler.setPosition(x, y);
        BeltaViaBallView ballView = this.handler.ballView;
        if (ballView != null) {
            ballView.mode = Gravity.CENTER;
            ballView.updateLayout(false);
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view)
    {
    }

    public BallAttachListener(BeltaViaBallView.FloatingHandler handler)
    {
        this.handler = handler;
    }

}
