package com.netease.android.cloudgame.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

import app.config.ConfigStore;
import app.log.Logger;
import app.mini.download.MiniDownloadData;

/**
 * Installs and starts the full mini-game app. Its apk is downloaded to {@link #apkFile}.
 */
public final class MiniUtils {
    private static final String TAG = "MiniUtils";

    private MiniUtils() {
    }

    /** Where the full game's apk is stored: external files dir/enhance/cg_mini_game_apk. */
    public static File apkFile(Context context) {
        return new File(new File(context.getExternalFilesDir(null), "enhance"), "cg_mini_game_apk");
    }

    public static boolean isInstalled(Context context, String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Opens the system installer for the apk. */
    public static void install(Context context, File apk, String pkg) {
        Logger.info(TAG, "install " + pkg);
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
        context.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Installs the apk; onStarted, if given, runs once the installer is opened. */
    public static void installApk(Context context, String apkPath, String pkg, Runnable onStarted) {
        install(context, new File(apkPath), pkg);
        if (onStarted != null) {
            onStarted.run();
        }
    }

    public static void installPackage(Context context, MiniDownloadData item, String source, Runnable onStarted) {
        Logger.info(TAG, "install from " + source);
        installApk(context, apkFile(context).getPath(), item.packageName, onStarted);
    }

    /** Starts the installed package, or installs the apk when the package is not installed. */
    public static void launch(Context context, File apk, String pkg) {
        start(context, apk, pkg, null, null);
    }

    public static void launchPackage(Context context, MiniDownloadData item, String source) {
        start(context, apkFile(context), item.packageName, "source", source);
    }

    public static void openLocalGame(Context context, File apk, String pkg) {
        launch(context, apk, pkg);
    }

    public static void openLocalGame(Context context, String apkPath, String pkg) {
        launch(context, new File(apkPath), pkg);
    }

    /** Starts the full game on the given game code, installing its apk first if needed. */
    public static void openFullPackage(Context context, File apk, String gameCode) {
        start(context, apk, ConfigStore.gamePackage(), "game_code", gameCode);
    }

    private static void start(Context context, File apk, String pkg, String extra, String value) {
        Intent intent = TextUtils.isEmpty(pkg) ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            install(context, apk, pkg);
            return;
        }
        if (extra != null) {
            intent.putExtra(extra, value);
        }
        context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
