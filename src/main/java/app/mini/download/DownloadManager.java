/*
 * Downloads the full game's apk on its own thread. A task claims the target path in a static map,
 * streams the HTTP body into a .part file beside it, optionally checks the md5, then renames the
 * file to the apk. A second task asking for the same path joins as a follower and hears the
 * running task's events instead of starting its own. Pause and release only raise a flag that the
 * read loop checks, which leaves the part file for a later Range request. Events are posted to the
 * main looper.
 */
package app.mini.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.netease.android.cloudgame.application.CGApp;
import com.netease.android.cloudgame.utils.MiniUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Downloads the full game's apk over HTTP to {@link MiniUtils#apkFile}, resuming a partial file
 * with a Range request. Callbacks arrive on the main thread.
 */
public class DownloadManager {
    /**
     * Codes for onDownloadError. INVALID comes from start on missing data, HTTP from a status
     * other than 200 or 206, and NETWORK from any I/O failure that is not a timeout.
     */
    public static final int ERROR_INVALID = 1;
    public static final int ERROR_NETWORK = 2;
    public static final int ERROR_NO_SPACE = 3;
    /** The file does not match its md5: download it again from the start. */
    public static final int ERROR_CHECKSUM = 4;
    public static final int ERROR_HTTP = 5;
    public static final int ERROR_TIMEOUT = 6;

    /**
     * Least gap between progress posts. The first chunk always reports, because lastReport starts
     * at 0.
     */
    private static final long PROGRESS_INTERVAL_MS = 200;

    /**
     * The apk files being written, each by one task: a task starts only on a file no task writes,
     * else it follows the task that writes it.
     */
    private static final Map<String, DownloadTaskImpl> writing = new ConcurrentHashMap<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A run posts onDownloadRunning once the response is accepted, then throttled progress, then
     * ends with onDownloadPaused, onDownloadFinished or onDownloadError. onDownloadUpdate comes
     * earlier, on the caller's thread.
     */
    public interface DownloadCallback {
        /** Ready after prepare: nothing is running yet. */
        void onDownloadStarted();

        /** The game is installed already. */
        void onDownloadLaunchable();

        void onDownloadRunning();

        void onDownloadPaused(long downloaded, long total);

        /** A download of the item was started. */
        void onDownloadUpdate(MiniDownloadData item);

        void onDownloadError(int code, String message);

        /** total is -1 while unknown. */
        void onDownloadProgress(long downloaded, long total);

        void onDownloadFinished();
    }

    public interface DownloadTask {
        void addListener(DownloadCallback callback);

        void removeListener(DownloadCallback callback);

        /** Tells the listeners the state: launchable when installed, else ready. */
        void prepare(Context context, MiniDownloadData item);

        /**
         * Starts, or continues a partial file; restart drops it first, verify checks the md5 at
         * the end.
         */
        void start(Context context, MiniDownloadData item, boolean restart, boolean verify);

        /** Starts again what was last started. */
        void start();

        void resume();

        void retry(Context context, MiniDownloadData item, boolean restart, boolean verify);

        void pause();

        boolean isCompleted();

        long getDownloadedSize();

        String getApkPath();

        MiniDownloadData getItem();

        /** Stops a running download and drops the listeners. */
        void release();
    }

    /**
     * An inner class, so its posts go through the enclosing manager's handler. context, item and
     * verify keep the last prepare or start so that start() can repeat it.
     */
    public class DownloadTaskImpl implements DownloadTask {
        private final List<DownloadCallback> listeners = new CopyOnWriteArrayList<>();
        /** Tasks whose listeners hear this task's download too. */
        private final CopyOnWriteArrayList<DownloadTaskImpl> followers = new CopyOnWriteArrayList<>();
        private Context context;
        private MiniDownloadData item;
        private boolean verify;
        /**
         * Written on the caller's thread and read by the download thread once per chunk, hence
         * volatile.
         */
        private volatile boolean stopRequested;

        @Override
        public void addListener(DownloadCallback callback) {
            if (!listeners.contains(callback)) {
                listeners.add(callback);
            }
        }

        @Override
        public void removeListener(DownloadCallback callback) {
            listeners.remove(callback);
        }

        @Override
        public void prepare(Context context, MiniDownloadData item) {
            // The application context is kept for start and the download thread. A null item
            // counts as not installed.
            this.context = context.getApplicationContext();
            this.item = item;
            boolean installed = item != null && MiniUtils.isInstalled(context, item.packageName);
            for (DownloadCallback callback : listeners) {
                if (installed) {
                    callback.onDownloadLaunchable();
                } else {
                    callback.onDownloadStarted();
                }
            }
        }

        @Override
        public void start(Context context, MiniDownloadData item, boolean restart, boolean verify) {
            this.context = context.getApplicationContext();
            this.item = item;
            this.verify = verify;
            // Reported at once and only to this task's listeners, before any claim, so no path
            // stays blocked.
            if (item == null || !item.isValid()) {
                for (DownloadCallback callback : listeners) {
                    callback.onDownloadError(ERROR_INVALID, "no download data");
                }
                return;
            }
            File apk = MiniUtils.apkFile(this.context);
            File part = new File(apk.getPath() + ".part");
            // putIfAbsent returns null only to the task that wins the path; any other result is
            // the running writer. A different task becomes its follower and starts nothing, and a
            // repeated start by the writer is ignored.
            DownloadTaskImpl writer = writing.putIfAbsent(apk.getPath(), this);
            if (writer != null) {
                if (writer != this) {
                    writer.followers.addIfAbsent(this);
                }
                return;
            }
            // Deleting only after the claim means a restart cannot remove a file another task is
            // writing.
            if (restart) {
                apk.delete();
                part.delete();
            }
            stopRequested = false;
            for (DownloadCallback callback : listeners) {
                callback.onDownloadUpdate(item);
            }
            String url = item.getDownloadUrl();
            String md5 = verify ? item.md5 : null;
            new Thread(() -> download(url, md5, part, apk), "mini-download").start();
        }

        /**
         * Repeats the last prepare or start with restart false, so a partial file continues. It
         * does nothing while context is null.
         */
        @Override
        public void start() {
            if (context != null) {
                start(context, item, false, verify);
            }
        }

        @Override
        public void resume() {
            start();
        }

        @Override
        public void retry(Context context, MiniDownloadData item, boolean restart, boolean verify) {
            start(context, item, restart, verify);
        }

        @Override
        public void pause() {
            stopRequested = true;
        }

        @Override
        public boolean isCompleted() {
            return context != null && MiniUtils.apkFile(context).isFile();
        }

        @Override
        public long getDownloadedSize() {
            if (context == null) {
                return 0;
            }
            File apk = MiniUtils.apkFile(context);
            // Before completion this is the .part length, 0 if the file is absent, which is the
            // offset the next Range header asks for.
            return apk.isFile() ? apk.length() : new File(apk.getPath() + ".part").length();
        }

        @Override
        public String getApkPath() {
            return MiniUtils.apkFile(context == null ? CGApp.getApplication() : context).getPath();
        }

        @Override
        public MiniDownloadData getItem() {
            return item;
        }

        @Override
        public void release() {
            // The thread notices the flag at its next chunk. With the listeners cleared, this
            // task's own callbacks no longer hear the pause.
            stopRequested = true;
            listeners.clear();
        }

        /** Runs on the download thread. */
        private void download(String url, String md5, File part, File apk) {
            HttpURLConnection connection = null;
            try {
                File dir = apk.getParentFile();
                if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
                    throw new IOException("cannot create " + dir);
                }
                // A 1000-byte .part file sends Range bytes=1000-.
                long done = part.length();
                connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(15000);
                connection.setReadTimeout(15000);
                if (done > 0) {
                    connection.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = connection.getResponseCode();
                // 200 means the server sent the whole body, so done resets to 0 and the stream
                // opens without append, overwriting the part file. 206 appends.
                if (code == HttpURLConnection.HTTP_OK) {
                    done = 0;
                } else if (code != HttpURLConnection.HTTP_PARTIAL) {
                    finish(ERROR_HTTP, "HTTP " + code);
                    return;
                }
                long length = connection.getContentLengthLong();
                // With 1000 bytes on disk and a 206 Content-Length of 500, total is 1500. An
                // unknown length (-1) skips the stored size and the space check.
                long total = length < 0 ? -1 : done + length;
                if (total > 0) {
                    context.getSharedPreferences("content_length_file", Context.MODE_PRIVATE)
                            .edit().putLong(url, total).apply();
                    // Only the bytes still to come must fit, so length is compared rather than
                    // total.
                    if (dir != null && dir.getUsableSpace() < length) {
                        finish(ERROR_NO_SPACE, "no space for " + length + " bytes");
                        return;
                    }
                }
                post(DownloadCallback::onDownloadRunning);
                byte[] buffer = new byte[64 * 1024];
                long lastReport = 0;
                try (InputStream in = connection.getInputStream();
                     OutputStream out = new FileOutputStream(part, done > 0)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        // The chunk just read is dropped, so done matches the file. Freeing the
                        // path lets a later start resume from it, and returning still closes the
                        // streams and the connection.
                        if (stopRequested) {
                            long paused = done;
                            writing.remove(apk.getPath());
                            post(callback -> callback.onDownloadPaused(paused, total));
                            return;
                        }
                        out.write(buffer, 0, n);
                        done += n;
                        long now = System.currentTimeMillis();
                        if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                            lastReport = now;
                            long progress = done;
                            post(callback -> callback.onDownloadProgress(progress, total));
                        }
                    }
                }
                long size = done;
                // Sent after the loop, so listeners see the full size even when the last report
                // was throttled.
                post(callback -> callback.onDownloadProgress(size, total));
                // The check compares ignoring case against md5Of's lowercase hex. A mismatch
                // deletes the part file, so the next start begins at byte 0.
                if (md5 != null && !md5.isEmpty() && !md5.equalsIgnoreCase(md5Of(part))) {
                    part.delete();
                    finish(ERROR_CHECKSUM, "md5 mismatch");
                    return;
                }
                if (!part.renameTo(apk)) {
                    throw new IOException("cannot move " + part);
                }
                writing.remove(apk.getPath());
                post(DownloadCallback::onDownloadFinished);
            } catch (SocketTimeoutException e) {
                finish(ERROR_TIMEOUT, e.toString());
            } catch (IOException | NoSuchAlgorithmException e) {
                finish(ERROR_NETWORK, e.toString());
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }

        /**
         * Frees the path before the error is posted, so a start made from the error callback can
         * claim it again.
         */
        private void finish(int code, String message) {
            writing.remove(MiniUtils.apkFile(context).getPath());
            post(callback -> callback.onDownloadError(code, message));
        }

        /**
         * On the main looper the event reaches this task's listeners, then each follower's.
         * Copy-on-write lists tolerate changes from other threads during the loop.
         */
        private void post(Event event) {
            mainHandler.post(() -> {
                for (DownloadCallback callback : listeners) {
                    event.send(callback);
                }
                for (DownloadTaskImpl follower : followers) {
                    for (DownloadCallback callback : follower.listeners) {
                        event.send(callback);
                    }
                }
            });
        }
    }

    private interface Event {
        void send(DownloadCallback callback);
    }

    /**
     * Returns 32 lowercase hex characters, two for each of MD5's 16 bytes.
     */
    private static String md5Of(File file) throws IOException, NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] buffer = new byte[64 * 1024];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) != -1) {
                digest.update(buffer, 0, n);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
