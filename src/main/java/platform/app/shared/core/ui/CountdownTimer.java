package platform.app.shared.core.ui;

import android.view.View;

/**
 * Counts seconds down through a view, stopping when the view is detached. Each tick reports the
 * seconds left; at zero the callback finishes.
 */
public class CountdownTimer {
    public interface Callback {
        void onFinish();

        void onTick(int time);
    }

    /** The view counted through; another may take its place, e.g. one swapped in for it. */
    public View view;
    public Callback callback;
    public int totalSeconds;
    public int remainingSeconds;
    /** Ticks run since start, and seconds already counted before it. */
    public int tickCount;
    public int offset;
    private long intervalMs;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!view.isAttachedToWindow()) {
                return;
            }
            tickCount++;
            remainingSeconds = totalSeconds - offset - tickCount;
            if (remainingSeconds > 0) {
                if (callback != null) {
                    callback.onTick(remainingSeconds);
                }
                view.postDelayed(this, intervalMs);
            } else if (callback != null) {
                callback.onFinish();
            }
        }
    };

    public CountdownTimer(View view) {
        this.view = view;
    }

    /** Counts from remainingSeconds, one second per interval. */
    public void start(long intervalMs) {
        offset = totalSeconds - remainingSeconds;
        tickCount = 0;
        run(intervalMs);
    }

    /** Counts total seconds on from offset plus tickCount. */
    public void start(long intervalMs, int total) {
        totalSeconds = total;
        remainingSeconds = total - offset - tickCount;
        run(intervalMs);
    }

    private void run(long intervalMs) {
        this.intervalMs = intervalMs;
        view.removeCallbacks(tick);
        if (callback != null) {
            callback.onTick(remainingSeconds);
        }
        view.postDelayed(tick, intervalMs);
    }
}
