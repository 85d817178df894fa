/*
 * Holds a motion's display name, fixed at construction, and its StepState, which changes as the
 * liveness flow moves on.
 */
package com.netease.epay.brick.stface.type;

/**
 * One motion of the liveness sequence and how far it has come.
 */
public class StepBean {

    /**
     * MotionStepControlFragment picks each label's colour from these three states.
     */
    public enum StepState {
        STEP_UNDO, STEP_CURRENT, STEP_COMPLETED
    }

    private final String mMotionName;
    private StepState mStepState;

    public StepBean(String motionName, StepState stepState) {
        mMotionName = motionName;
        mStepState = stepState;
    }

    public String getMotionName() {
        return mMotionName;
    }

    public StepState getStepState() {
        return mStepState;
    }

    public void setStepState(StepState stepState) {
        mStepState = stepState;
    }
}
