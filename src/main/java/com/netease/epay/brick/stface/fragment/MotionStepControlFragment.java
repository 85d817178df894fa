/*
 * Keeps a list of StepBeans and shows each as a TextView in a centred row, light grey while
 * undone, ginger yellow while current and the step-completed colour once done. Every change
 * through addMotionStepBeans, updateMotionStep or resetMotionStep rebuilds the whole row. Steps
 * may be added before the view exists, because onCreateView draws whatever the list holds by then.
 */
package com.netease.epay.brick.stface.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.epay.brick.stface.R;
import com.netease.epay.brick.stface.type.StepBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A row with one label per motion, coloured by the motion's state.
 */
public class MotionStepControlFragment extends Fragment {
    /**
     * Holds the caller's StepBean objects themselves, so setStepState here also changes the beans
     * the caller passed in.
     */
    private final List<StepBean> mStepBeans = new ArrayList<>();
    private LinearLayout mStepsView;

    public static MotionStepControlFragment newInstance() {
        return new MotionStepControlFragment();
    }

    /**
     * Appends rather than replaces, so passing the same list twice shows every step twice.
     */
    public void addMotionStepBeans(List<StepBean> stepBeans) {
        mStepBeans.addAll(stepBeans);
        refresh();
    }

    /**
     * Indexes outside the list are ignored without a redraw; with three steps, index 3 does
     * nothing.
     */
    public void updateMotionStep(int index, StepBean.StepState state) {
        if (index >= 0 && index < mStepBeans.size()) {
            mStepBeans.get(index).setStepState(state);
            refresh();
        }
    }

    /**
     * Keeps the list and its order, only setting each state back so the sequence can start over.
     */
    public void resetMotionStep() {
        for (StepBean bean : mStepBeans) {
            bean.setStepState(StepBean.StepState.STEP_UNDO);
        }
        refresh();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mStepsView = new LinearLayout(inflater.getContext());
        mStepsView.setGravity(Gravity.CENTER);
        refresh();
        return mStepsView;
    }

    /**
     * Does nothing until onCreateView has made the row; after that it removes every label and adds
     * one per bean in list order.
     */
    private void refresh() {
        if (mStepsView == null) {
            return;
        }
        mStepsView.removeAllViews();
        for (StepBean bean : mStepBeans) {
            TextView step = new TextView(mStepsView.getContext());
            step.setText(bean.getMotionName());
            step.setPadding(24, 8, 24, 8);
            int color = R.color.epaystface_common_interaction_light_gray;
            if (bean.getStepState() == StepBean.StepState.STEP_CURRENT) {
                color = R.color.epaystface_common_interaction_ginger_yellow;
            } else if (bean.getStepState() == StepBean.StepState.STEP_COMPLETED) {
                color = R.color.epaystface_step_completed;
            }
            step.setTextColor(getResources().getColor(color));
            mStepsView.addView(step);
        }
    }
}
