/*
 * Stand-in for the SenseTime interactive-liveness SDK: the circle the face must stay in.
 */
package com.sensetime.senseid.sdk.liveness.interactive.type;

public class BoundInfo {
    private final int mX;
    private final int mY;
    private final int mRadius;

    public BoundInfo(int x, int y, int radius) {
        mX = x;
        mY = y;
        mRadius = radius;
    }

    public int getX() {
        return mX;
    }

    public int getY() {
        return mY;
    }

    public int getRadius() {
        return mRadius;
    }
}
