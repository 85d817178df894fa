package com.netease.epay.sdk.controller;

/**
 * Receives the result of a routed controller.
 */
public interface ControllerCallback {
    void dealResult(ControllerResult controllerResult);
}
