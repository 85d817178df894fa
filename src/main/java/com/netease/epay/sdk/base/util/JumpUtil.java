/*
 * Starts activities, adding the new-task flag when the context is not an activity, and opens
 * agreement pages in the SDK's web view.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.WebViewActivity;

public class JumpUtil {

    public static void go2Activity(Context context, Class<?> target, Bundle extras) {
        Intent intent = new Intent(context, target);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens a service agreement page.
     */
    public static void gotoServePact(Context context, String title, String url) {
        // Mind the argument order: launch takes the address before the title.
        WebViewActivity.launch(context, url, title);
    }
}
