/*
 * Base activity that registers each screen with the shared activity manager on create and
 * unregisters it on destroy. It closes a screen the system restored once its flow's controllers
 * are gone, and it sends both the device back key and on-screen back buttons into back(). It also
 * runs permission requests: permissions already held skip the prompt, an optional warning dialog
 * can come before the system prompt, and the result goes out through three hooks that subclasses
 * can override.
 */
package com.netease.epay.sdk.base.ui;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.netease.epay.sdk.base.util.FrameworkActivityManager;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of the SDK's screens: keeps them known to {@link FrameworkActivityManager}, asks for runtime
 * permissions and routes back to {@link #back(View)}.
 */
public abstract class SdkActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens before the restore check, so a screen finished there is still
        // removed again in onDestroy.
        FrameworkActivityManager.getInstance().add(this);
        if (isTransparentStatusBar()) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
        // The check runs only on a restore, so a fresh start never finishes here. When it does
        // finish, onCreateSdkActivity is skipped and the subclass never builds its views.
        if (savedInstanceState != null && checkBasicDataLost()) {
            finish();
            return;
        }
        onCreateSdkActivity(savedInstanceState);
    }

    protected abstract void onCreateSdkActivity(Bundle savedInstanceState);

    @Override
    protected void onDestroy() {
        FrameworkActivityManager.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The device key goes through back so that a subclass overriding back handles both kinds
        // of back.
        back(null);
    }

    /**
     * The back button of the screen and of the device.
     */
    public void back(View view) {
        hideSoftInput();
        finish();
    }

    protected void hideSoftInput() {
        // The keyboard is tied to the focused view's window token; with no focus there is nothing
        // to hide.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    protected boolean isTransparentStatusBar() {
        return true;
    }

    /**
     * Whether a screen restored by the system has lost the flow it belongs to.
     */
    protected boolean checkBasicDataLost() {
        return ControllerRouter.isEmpty();
    }

    /**
     * A note shown before the system asks for the permissions; null asks at once.
     */
    protected String getPermissionWarmingInfo() {
        return null;
    }

    public void requestSDKPermission(final int requestCode, final String... permissions) {
        final List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // Everything is already granted, so success is reported at once with no system prompt.
        if (missing.isEmpty()) {
            onSDKPermissionGranted(requestCode);
            return;
        }
        String warming = getPermissionWarmingInfo();
        if (warming == null) {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
            return;
        }
        // Left ends with onSDKPermissionCanceled; right shows the system prompt for just the
        // missing permissions.
        LogicUtil.showFragmentInActivity(TwoButtonMessageFragment.getInstance(new TwoButtonMessageFragment.ITwoBtnFragCallback() {
            @Override
            public String getCode() {
                return null;
            }

            @Override
            public String getMsg() {
                return warming;
            }

            @Override
            public String getRight() {
                return "去授权";
            }

            @Override
            public void leftClick() {
                onSDKPermissionCanceled();
            }

            @Override
            public void rightClick() {
                ActivityCompat.requestPermissions(SdkActivity.this, missing.toArray(new String[0]), requestCode);
            }
        }), this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The first denied permission is reported and ends the check, and granted fires only when
        // every result is granted. For example, camera granted and storage denied gives one denied
        // call, for storage. Empty arrays skip the loop and count as granted.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                onSDKPermissionDenied(requestCode, permissions[i]);
                return;
            }
        }
        onSDKPermissionGranted(requestCode);
    }

    protected void onSDKPermissionGranted(int requestCode) {
    }

    protected void onSDKPermissionDenied(int requestCode, String permission) {
    }

    protected void onSDKPermissionCanceled() {
    }
}
