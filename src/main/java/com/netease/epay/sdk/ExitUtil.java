package com.netease.epay.sdk;

import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.controller.BaseController;
import com.netease.epay.sdk.controller.ControllerResult;
import com.netease.epay.sdk.controller.ControllerRouter;

import org.json.JSONObject;

import java.util.List;

/**
 * Leaves the SDK: closes its screens, drops every controller and hands the result to the callback
 * of the first routed controller that has one.
 */
public class ExitUtil {

    public static void failCallback(String code, String msg) {
        exit(code, msg, null);
    }

    public static void exit(String code, String msg, Object obj) {
        FrameworkActivityManager.getInstance().finishAll();
        List<BaseController> controllers = ControllerRouter.removeAll();
        ControllerResult result = new ControllerResult(code, msg);
        result.obj = obj;
        if (obj instanceof JSONObject) {
            result.otherParams = (JSONObject) obj;
        }
        for (BaseController controller : controllers) {
            if (controller.getCallback() != null) {
                controller.getCallback().dealResult(result);
                return;
            }
        }
    }
}
