/*
 * Supplies a circular mask for the base overlay view. buildPath places the circle in a rectangle
 * inset 10% from each edge, and getMaskBounds reports that rectangle.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;

public class InteractiveLivenessOverlayView extends AbstractOverlayView {
    /**
     * Shared state: buildPath writes it and getMaskBounds reads it.
     */
    private RectF mRectF;

    public InteractiveLivenessOverlayView(Context context) {
        super(context);
        mRectF = new RectF();
    }

    public InteractiveLivenessOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRectF = new RectF();
    }

    public InteractiveLivenessOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRectF = new RectF();
    }

    @Override
    protected void buildPath(Path path, int w, int h) {
        // The radius comes from the width alone. For w=1000 and h=800, the rectangle is
        // (100,80,900,720), so the circle is centred at (500,400) with radius 400 and spans y from
        // 0 to 800.
        mRectF.set(w * 0.1f, h * 0.1f, w * 0.9f, h * 0.9f);
        path.addCircle(mRectF.centerX(), mRectF.centerY(), mRectF.width() / 2, Path.Direction.CCW);
    }

    @Override
    public Rect getMaskBounds() {
        Rect rect = new Rect();
        mRectF.round(rect);
        return rect;
    }
}
