package app.network;

/**
 * Told by {@link app.download.DownloadPolicy} of network changes. When a network comes up (or
 * the type changes) it gets onNetworkConnected, onNetworkChanged and checkDownloadState; when
 * the last network goes, onNetworkDisconnected and onNetworkLost.
 */
public interface DownloadStateListener {
    default void onNetworkConnected() {
    }

    default void onNetworkChanged() {
    }

    default void checkDownloadState() {
    }

    default void onNetworkDisconnected() {
    }

    default void onNetworkLost() {
    }
}
