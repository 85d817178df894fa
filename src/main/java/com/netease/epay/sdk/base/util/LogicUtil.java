package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.netease.epay.brick.stface.util.JsonUtils;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.model.CustomerDataBus;
import com.netease.epay.sdk.base.ui.SdkActivity;

import org.json.JSONObject;

import java.math.BigDecimal;

public class LogicUtil {

    public static void jsonPut(JSONObject object, String key, Object value) {
        JsonUtils.jsonPut(object, key, value);
    }

    /**
     * Shows the dialog fragment; false when the activity can no longer show one.
     */
    public static boolean showFragmentInActivity(DialogFragment fragment, FragmentActivity activity) {
        if (fragment == null || activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return false;
        }
        FragmentManager manager = activity.getSupportFragmentManager();
        if (manager.isStateSaved()) {
            return false;
        }
        fragment.show(manager, fragment.getClass().getSimpleName());
        return true;
    }

    public static void clearAllFragments(SdkActivity activity) {
        FragmentManager manager = activity.getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (Fragment fragment : manager.getFragments()) {
            transaction.remove(fragment);
        }
        transaction.commitAllowingStateLoss();
    }

    /**
     * The salt the server uses to decode what was encoded with this bus's key.
     */
    public static String getFactor(CustomerDataBus bus) {
        return bus == null ? null : bus.encodeFactor;
    }

    /**
     * Masks the middle of a mobile number: 13812345678 becomes 138****5678.
     */
    public static String formatPhoneNumber(String phone) {
        if (phone == null || phone.length() < 7) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    public static BigDecimal getBigDecimalFromString(String value) {
        try {
            return new BigDecimal(value.trim());
        } catch (Exception e) {
            return BigDecimal.ZERO;
        }
    }

    /**
     * Security code runs only once the user has granted the privacy permissions.
     */
    public static boolean canExecuteCode(Context context) {
        return context != null && !TextUtils.isEmpty(BaseData.privacyPermissions);
    }

    /**
     * Collects the device details that later requests carry.
     */
    public static void initSecruityInfo(Context context) {
        BaseData.appVersionFromSelf = AppUtils.getAppVersionName(context);
    }
}
