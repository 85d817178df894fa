package com.netease.epay.brick.stface.view;

/**
 * Contract for a timer view: show, hide, update progress and report its maximum time.
 */
public interface ITimeViewBase {

    void show();

    void hide();

    void setProgress(float progress);

    int getMaxTime();
}
