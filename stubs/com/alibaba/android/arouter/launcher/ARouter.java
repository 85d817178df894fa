/*
 * Stand-in for the ARouter library, whose route table needs its annotation processor and build
 * plugin. A path is routed to the app's activity that declares, in the manifest, an intent filter
 * for the data URI "arouter://route" + path.
 */
package com.alibaba.android.arouter.launcher;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public final class ARouter {

    private static final ARouter INSTANCE = new ARouter();

    public static ARouter getInstance() {
        return INSTANCE;
    }

    public Postcard build(String path) {
        return new Postcard(path);
    }

    public static final class Postcard {

        private final String path;
        private final Intent intent;

        Postcard(String path) {
            this.path = path;
            this.intent = new Intent(Intent.ACTION_VIEW, Uri.parse("arouter://route" + path));
        }

        public Postcard withString(String key, String value) {
            intent.putExtra(key, value);
            return this;
        }

        public Object navigation(Context context) {
            intent.setPackage(context.getPackageName());
            ComponentName target = intent.resolveActivity(context.getPackageManager());
            if (target == null) {
                Log.w("ARouter", "There is no route matched, path = " + path);
                return null;
            }
            intent.setComponent(target);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return null;
        }
    }
}
