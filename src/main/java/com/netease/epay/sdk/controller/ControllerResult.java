/*
 * Holds a route's result: code and message, with isSuccess fixed at construction, plus optional
 * extra parameters, an object and the activity.
 */
package com.netease.epay.sdk.controller;

import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.event.BaseEvent;

import org.json.JSONObject;

/**
 * What a controller hands back to the one that routed it.
 */
public class ControllerResult {
    public String code;
    public String msg;
    public boolean isSuccess;
    public Object obj;
    public JSONObject otherParams;
    public FragmentActivity activity;

    public ControllerResult(String code, String msg) {
        this.code = code;
        this.msg = msg;
        // Comparing from the constant's side keeps a null code from throwing, and a null code
        // simply gives false.
        this.isSuccess = BaseEvent.SUCCESS_CODE.equals(code);
    }

    public ControllerResult(String code, String msg, JSONObject otherParams, FragmentActivity activity) {
        this(code, msg);
        this.otherParams = otherParams;
        this.activity = activity;
    }

    public ControllerResult(BaseEvent event) {
        this(event.code, event.msg, null, event.activity);
        // Only this event constructor copies obj, and the other constructors leave it null.
        this.obj = event.obj;
    }
}
