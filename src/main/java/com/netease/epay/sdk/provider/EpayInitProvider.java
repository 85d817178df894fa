/*
 * Uses a ContentProvider only for its onCreate, which runs during app startup: it records the
 * cold-start time, sets the app id, starts a config fetch and loads cached privacy permissions.
 * When the cached permissions do not begin with the current app version name, the cache is cleared
 * and nothing more happens. Otherwise security setup is queued for when the main looper first goes
 * idle and then runs on a new thread. The query, insert, delete, getType and update methods return
 * null or 0.
 */
package com.netease.epay.sdk.provider;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.TextUtils;

import com.netease.epay.brick.dfs.DFSClient;
import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.qconfig.ConfigQuery;
import com.netease.epay.sdk.base.util.AppUtils;
import com.netease.epay.sdk.base.util.ExceptionUtil;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base.util.SharedPreferencesUtil;

public class EpayInitProvider extends ContentProvider {

    /**
     * Wall-clock milliseconds at provider creation, 0 until onCreate runs.
     */
    private static long coldTimeStamp;

    public static long getColdTimeStamp() {
        return coldTimeStamp;
    }

    @Override
    public boolean onCreate() {
        try {
            coldTimeStamp = System.currentTimeMillis();
            BaseData.appId = getContext().getPackageName();
            ConfigQuery.fetch();
            BaseData.privacyPermissions = SharedPreferencesUtil.readString(getContext(), "epaysdk_privacy_permissions", "");
            if (!TextUtils.isEmpty(BaseData.privacyPermissions)) {// 隐私权限只有在读取缓存成功之后,检测版本升级进行置空
                BaseData.appVersionFromSelf = AppUtils.getAppVersionName(getContext());
                if (BaseData.appVersionFromSelf != null) {
                    // Cached permissions are expected to begin with the app version; for example,
                    // cached "2.1.0…" with current version "2.2.0" fails the check, and the early
                    // return then skips security setup. A null version name skips the check.
                    if (!BaseData.privacyPermissions.startsWith(BaseData.appVersionFromSelf)) {
                        BaseData.privacyPermissions = null;
                        SharedPreferencesUtil.writeString(getContext(), "epaysdk_privacy_permissions", "");
                        return true;
                    }
                }
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                initSecurity();
                            }
                        }).start();
                        // Returning false removes the idle handler, so setup is queued only once.
                        return false;
                    }
                });
            }
        } catch (Exception e) {
            ExceptionUtil.printException(e, null);
        }
        // Returns true even after an exception, because the catch only logs it.
        return true;
    }

    private void initSecurity() {
        // Security info and DFS registration happen only when canExecuteCode allows it.
        if (LogicUtil.canExecuteCode(getContext())) {
            LogicUtil.initSecruityInfo(getContext());
            DFSClient.register((Application) getContext().getApplicationContext(), null);
        }
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
