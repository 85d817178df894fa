/*
 * Paints the whole view in one colour except for a hole shaped by a subclass's path. buildPath
 * fills a cleared mMaskPath on every size change; onDraw then joins a full-view rectangle and that
 * path into one path drawn with the even-odd rule, so the area inside the mask path stays
 * unpainted and the preview beneath shows through.
 */
package com.netease.epay.brick.stface.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.netease.epay.brick.stface.R;

/**
 * Covers the camera preview with a mask of one colour, leaving open the shape that subclasses
 * build.
 */
public abstract class AbstractOverlayView extends View {
    /**
     * Rebuilt only in onSizeChanged, so it stays empty, with no hole, until layout first gives the
     * view a size.
     */
    private final Path mMaskPath = new Path();
    /**
     * Reused on every draw so onDraw allocates no new path.
     */
    private final Path mDrawPath = new Path();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AbstractOverlayView(Context context) {
        this(context, null);
    }

    public AbstractOverlayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AbstractOverlayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Starts light grey; setMaskPathColor changes it and redraws.
        mPaint.setColor(getResources().getColor(R.color.epaystface_common_interaction_light_gray));
    }

    /**
     * Subclasses add the hole's outline for a view w by h into the given path, which has just been
     * reset.
     */
    protected abstract void buildPath(Path path, int w, int h);

    public abstract Rect getMaskBounds();

    public void setMaskPathColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mMaskPath.reset();
        buildPath(mMaskPath, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mDrawPath.reset();
        mDrawPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        mDrawPath.addPath(mMaskPath);
        // Even-odd fill leaves unpainted any area enclosed twice, which is the hole inside the
        // full rectangle.
        mDrawPath.setFillType(Path.FillType.EVEN_ODD);
        canvas.drawPath(mDrawPath, mPaint);
    }
}
