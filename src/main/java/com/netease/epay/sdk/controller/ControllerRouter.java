package com.netease.epay.sdk.controller;

import android.content.Context;

import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.util.ExceptionUtil;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Starts the payment SDK's flows by name. Each name maps to a controller class, built with its
 * (JSONObject, ControllerCallback) constructor; the live controller stays registered under the name
 * until it hands over its result, is removed or the SDK exits. The first live controller holds the
 * top data bus.
 */
public class ControllerRouter {
    private static final Map<String, String> REGISTRY = new HashMap<>();
    private static final LinkedHashMap<String, BaseController> CONTROLLERS = new LinkedHashMap<>();
    private static final CustomerDataBus DEFAULT_BUS = new CustomerDataBus();

    static {
        register("face", "com.netease.epay.sdk.face.controller.FaceController");
        register("bankcardScan", "com.netease.epay.sdk.face.controller.BankScanController");
        register("card", "com.netease.epay.sdk.card.AddOrVerifyCardController");
        register("pay", "com.netease.epay.sdk.pay.PayController");
        register("openGarvoVelPay", "com.netease.epay.sdk.passwdfreepay.OpenGarvoVelPayController");
        register("garvoVelPay", "com.netease.epay.sdk.passwdfreepay.GarvoVelPayController");
        register("setGarvoVelPaySequence", "com.netease.epay.sdk.passwdfreepay.SetGarvoVelPaySequenceController");
        register("confirmID", "com.netease.epay.sdk.acid.ConfirmIdController");
        register("risk", RiskController.class.getName());
        register("setPwd", SetPwdController.class.getName());
        register("verifyPwd", VerifyPwdController.class.getName());
    }

    public static void register(String key, String controllerClassName) {
        REGISTRY.put(key, controllerClassName);
    }

    /**
     * Builds the controller registered under key, keeps it under that key and starts it. A
     * controller that cannot be built answers the callback with FC0001.
     */
    public static void route(String key, Context context, JSONObject params, ControllerCallback callback) {
        BaseController controller;
        try {
            Class<?> clazz = Class.forName(REGISTRY.get(key));
            Constructor<?> constructor = clazz.getConstructor(JSONObject.class, ControllerCallback.class);
            controller = (BaseController) constructor.newInstance(params == null ? new JSONObject() : params, callback);
        } catch (Throwable e) {
            ExceptionUtil.uploadSentry("EP0101");
            if (callback != null) {
                callback.dealResult(new ControllerResult("FC0001", "参数错误:" + key));
            }
            return;
        }
        putController(key, controller);
        controller.start(context);
    }

    public static void putController(String key, BaseController controller) {
        synchronized (CONTROLLERS) {
            CONTROLLERS.remove(key);
            CONTROLLERS.put(key, controller);
        }
    }

    public static BaseController getController(String key) {
        synchronized (CONTROLLERS) {
            return CONTROLLERS.get(key);
        }
    }

    public static void removeController(String key) {
        synchronized (CONTROLLERS) {
            CONTROLLERS.remove(key);
        }
    }

    public static void removeController(BaseController controller) {
        synchronized (CONTROLLERS) {
            CONTROLLERS.values().remove(controller);
        }
    }

    /**
     * Removes every controller and returns them, the first routed first.
     */
    public static List<BaseController> removeAll() {
        synchronized (CONTROLLERS) {
            List<BaseController> all = new ArrayList<>(CONTROLLERS.values());
            CONTROLLERS.clear();
            return all;
        }
    }

    public static boolean isEmpty() {
        synchronized (CONTROLLERS) {
            return CONTROLLERS.isEmpty();
        }
    }

    public static CustomerDataBus getBusByCtrlKey(String key) {
        BaseController controller = getController(key);
        return controller == null ? null : controller.bus;
    }

    public static CustomerDataBus getTopBus() {
        synchronized (CONTROLLERS) {
            for (BaseController controller : CONTROLLERS.values()) {
                if (controller.bus != null) {
                    return controller.bus;
                }
            }
        }
        return DEFAULT_BUS;
    }
}
