/*
 * Adapts the base download manager for the dialogs. Downloader adds shorter names and the apk
 * location on top of the base download task, and DownloaderImpl joins it to the base task
 * implementation. Listener turns each base callback into the dialogs' own states through default
 * methods. An implementer of Listener then supplies only the dialog-side methods, and the base
 * callbacks are routed to them, for example onDownloadFinished to onInstallRequested.
 */
package lib.client.app.core.gaming.mini;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.utils.MiniUtils;

import java.io.File;

import app.mini.download.DownloadManager;
import app.mini.download.MiniDownloadData;

/**
 * The mini-game downloader of {@link DownloadManager} under the names the download dialogs use.
 */
public class MiniDownloadManager extends DownloadManager {

    public interface Downloader extends DownloadTask {
        default File apkFile() {
            // Takes the application context, not a caller's.
            return MiniUtils.apkFile(CGApp.getContext());
        }

        default boolean isDownloaded() {
            return isCompleted();
        }

        /**
         * downloadedSize and getDownloadedBytes both return getDownloadedSize, so either name
         * gives the same count.
         */
        default long downloadedSize() {
            return getDownloadedSize();
        }

        default long getDownloadedBytes() {
            return getDownloadedSize();
        }
    }

    public class DownloaderImpl extends DownloadTaskImpl implements Downloader {
    }

    /**
     * The download's states as the dialogs name them. Ready after prepare, the download is
     * (re)started through onRetryDownload.
     */
    public interface Listener extends DownloadCallback {
        void onReady();

        void onRetryDownload();

        void onDownloadPaused();

        void onDownloadReadyToLaunch();

        void onDownloadQueued(MiniDownloadData downloadData);

        void onDownloadRunning(long finishedBytes, long totalBytes);

        void onInstallRequested();

        @Override
        default void onDownloadStarted() {
            onReady();
            onRetryDownload();
        }

        @Override
        default void onDownloadLaunchable() {
            onDownloadReadyToLaunch();
        }

        @Override
        default void onDownloadRunning() {
            // Passes 0 bytes done and -1 as the total, since no counts come with this callback.
            onDownloadRunning(0L, -1L);
        }

        @Override
        default void onDownloadPaused(long downloaded, long total) {
            onDownloadPaused();
        }

        @Override
        default void onDownloadUpdate(MiniDownloadData item) {
            onDownloadQueued(item);
        }

        @Override
        default void onDownloadFinished() {
            onInstallRequested();
        }
    }
}
