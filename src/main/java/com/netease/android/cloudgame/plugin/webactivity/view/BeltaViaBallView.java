/*
 * Draws a round floating ball and positions it by translation. FloatingHandler turns touches into
 * taps, drags and idle dimming. The handler and the view share posX and posY: the handler writes
 * them from touches or setPosition, and updateLayout clamps them to the parent and applies them. A
 * tap posts a TapEvent on the event bus, a drag ends with snapRunnable pushing the ball to the
 * left or right edge, and hideRunnable dims it after three idle seconds.
 */
package com.netease.android.cloudgame.plugin.webactivity.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

import app.bus.EventBusHolder;

/**
 * The floating ball over the web activity page. Its position is the top-left corner in the parent.
 */
public final class BeltaViaBallView extends View {

    /**
     * The side of the ball in pixels is 48 dp scaled by the system display density, e.g. 144 px at
     * density 3.
     */
    public static final int BALL_SIZE = (int) (48 * Resources.getSystem().getDisplayMetrics().density);

    /** Whether the ball calls for attention: another colour and a pulse. */
    public boolean animating;
    /** Gravity axis bits along which updateLayout keeps the ball inside its parent (17: both). */
    public int mode;
    public int posX;
    public int posY;

    private final GradientDrawable shape = new GradientDrawable();

    public BeltaViaBallView(Context context) {
        super(context);
        shape.setShape(GradientDrawable.OVAL);
        setBackground(shape);
        refresh(false);
    }

    /**
     * Applies {@link #animating}; restart begins a running pulse again.
     */
    public void refresh(boolean restart) {
        shape.setColor(animating ? 0xFFFF6D00 : 0xFF1E88E5);
        if (!animating) {
            clearAnimation();
        } else if (restart || getAnimation() == null) {
            ScaleAnimation pulse = new ScaleAnimation(1f, 1.15f, 1f, 1.15f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            pulse.setDuration(600);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            startAnimation(pulse);
        }
    }

    /**
     * Moves the ball to its position, kept inside a laid-out parent along the axes of {@link #mode}.
     */
    public void updateLayout(boolean animate) {
        View parent = (View) getParent();
        // A zero width means the parent is not laid out yet, so the position is applied without
        // clamping.
        if (parent != null && parent.getWidth() > 0) {
            if ((mode & Gravity.HORIZONTAL_GRAVITY_MASK) != 0) {
                // Clamps posX to 0..parentWidth-BALL_SIZE, e.g. width 1080 and size 144 keep it
                // within 0..936. A parent narrower than the ball gives 0.
                posX = Math.max(0, Math.min(posX, parent.getWidth() - BALL_SIZE));
            }
            if ((mode & Gravity.VERTICAL_GRAVITY_MASK) != 0) {
                posY = Math.max(0, Math.min(posY, parent.getHeight() - BALL_SIZE));
            }
        }
        if (animate) {
            animate().translationX(posX).translationY(posY).setDuration(200).start();
        } else {
            setTranslationX(posX);
            setTranslationY(posY);
        }
    }

    /**
     * Posted when the ball is tapped.
     */
    public static final class TapEvent {
        public final boolean showMenu;

        public TapEvent(boolean showMenu) {
            this.showMenu = showMenu;
        }
    }

    /**
     * Shows, drags and snaps the ball: a tap posts {@link TapEvent}, a drag moves the ball and
     * snaps it to the nearer side, and an idle ball is dimmed after a while.
     */
    public static final class FloatingHandler implements View.OnTouchListener, View.OnLayoutChangeListener,
            ViewTreeObserver.OnGlobalLayoutListener {
        private static final long IDLE_MS = 3000;

        public boolean showing;
        public FrameLayout parent;
        public BeltaViaBallView ballView;
        public int touchSlop;

        private boolean dragging;
        private float downX;
        private float downY;
        private int startX;
        private int startY;

        /**
         * Dims the ball rather than hiding it: at alpha 0.5 it stays visible and can still be
         * touched.
         */
        public final Runnable hideRunnable = () -> {
            if (ballView != null) {
                ballView.setAlpha(0.5f);
            }
        };

        public final Runnable showRunnable = () -> {
            if (ballView != null) {
                ballView.setAlpha(1f);
                // Restores full alpha, re-applies the clamped position and restarts the idle
                // timer.
                ballView.updateLayout(false);
                ballView.postDelayed(hideRunnable, IDLE_MS);
            }
        };

        public final Runnable snapRunnable = () -> {
            BeltaViaBallView ball = ballView;
            if (ball != null && parent != null) {
                // Compares the ball's centre with the parent's centre, and posY is left as it is.
                // With width 1080 and size 144, posX 400 has its centre at 472, which is below
                // 540, so it snaps to 0. posX 500 has its centre at 572 and snaps to 936.
                ball.posX = ball.posX + BALL_SIZE / 2 < parent.getWidth() / 2 ? 0 : parent.getWidth() - BALL_SIZE;
                ball.updateLayout(true);
                ball.postDelayed(hideRunnable, IDLE_MS);
            }
        };

        public void setPosition(int x, int y) {
            if (ballView != null) {
                ballView.posX = x;
                ballView.posY = y;
            }
        }

        /** Whether the ball is hidden while the menu is open (a dimmed idle ball is not). */
        public boolean isHidden() {
            return !showing;
        }

        public int getOffset() {
            return ballView == null ? 0 : ballView.posX;
        }

        public void savePosition(int x, SharedPreferences.Editor editor) {
            // The x comes from the caller rather than the ball, while y is read from the ball only
            // when one is attached.
            editor.putInt("ball_view_last_position_x", x);
            if (ballView != null) {
                editor.putInt("ball_view_last_position_y", ballView.posY);
            }
        }

        public void stopAnimation() {
            if (ballView != null) {
                ballView.clearAnimation();
            }
        }

        public void hide() {
            showing = false;
            if (ballView != null) {
                // Drops a pending showRunnable, so a queued show cannot restore alpha or restart
                // the idle timer after hiding.
                ballView.removeCallbacks(showRunnable);
                ballView.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            BeltaViaBallView ball = ballView;
            if (ball == null) {
                return false;
            }
            // Raw screen coordinates keep these offsets independent of the ball's own translation.
            // They are computed for every action but used only on moves.
            float dx = event.getRawX() - downX;
            float dy = event.getRawY() - downY;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = ball.posX;
                    startY = ball.posY;
                    dragging = false;
                    // A new touch cancels pending dimming and snapping and brings the ball to full
                    // alpha while the finger is down.
                    ball.removeCallbacks(hideRunnable);
                    ball.removeCallbacks(snapRunnable);
                    ball.setAlpha(1f);
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // A touch stays a possible tap until it moves further than touchSlop from the
                    // down point. After that it remains a drag even if the finger returns.
                    if (!dragging && Math.hypot(dx, dy) > touchSlop) {
                        dragging = true;
                    }
                    if (dragging) {
                        setPosition(startX + (int) dx, startY + (int) dy);
                        ball.updateLayout(false);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    if (dragging) {
                        // Posting defers the snap until after this event; the idle timer starts
                        // only once the snap has run.
                        ball.post(snapRunnable);
                    } else {
                        // Any release without a drag counts as a tap and asks for the menu.
                        EventBusHolder.instance.post(new TapEvent(true));
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture snaps even without a drag, so the ball still ends at an
                    // edge.
                    ball.post(snapRunnable);
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            onGlobalLayout();
        }

        @Override
        public void onGlobalLayout() {
            if (ballView != null) {
                ballView.updateLayout(false);
            }
        }
    }
}
