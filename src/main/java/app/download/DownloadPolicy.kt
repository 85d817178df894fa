/*
 * Reports the active network type and tells registered listeners when it changes. The first
 * addListener records the current type and registers a ConnectivityManager callback, and removing
 * the last listener unregisters it. Callbacks move to the main thread, where onNetworkChange
 * compares the new type with lastType and notifies listeners only when it differs.
 */
package app.download

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper
import app.network.DownloadStateListener
import com.netease.android.cloudgame.application.CGApp
import java.util.concurrent.CopyOnWriteArrayList

/**
 * When downloads may run: the network type comes from ConnectivityManager, a download on mobile
 * data waits for the user's confirmation, and listeners hear of network changes (on the main
 * thread) while any is registered.
 */
object DownloadPolicy {
    @JvmField
    val instance = this

    /**
     * Marks the absence of a connected network in networkType and lastType.
     */
    private const val NONE = -1

    private val listeners = CopyOnWriteArrayList<DownloadStateListener>()
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Set by the first addListener, then updated by onNetworkChange on the main thread.
     */
    private var lastType = NONE

    private val callback = object : ConnectivityManager.NetworkCallback() {
        override fun onAvailable(network: Network) {
            // Both callbacks re-read the active network instead of using the one passed in, so
            // losing one network while another stays active produces no event.
            mainHandler.post { onNetworkChange() }
        }

        override fun onLost(network: Network) {
            mainHandler.post { onNetworkChange() }
        }
    }

    private fun manager(): ConnectivityManager =
        CGApp.getContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    /** The connected network's ConnectivityManager.TYPE_*, or NONE. */
    @Suppress("DEPRECATION")
    private fun networkType(): Int {
        val info = manager().activeNetworkInfo
        return if (info != null && info.isConnected) info.type else NONE
    }

    @JvmStatic
    fun isWifi(): Boolean = networkType() == ConnectivityManager.TYPE_WIFI

    @JvmStatic
    fun isMobileData(): Boolean = networkType() == ConnectivityManager.TYPE_MOBILE

    /** Whether any network is connected. */
    fun isActive(): Boolean = networkType() != NONE

    /** A download on mobile data asks the user first. */
    fun shouldConfirm(): Boolean = isMobileData()

    @JvmStatic
    fun addListener(listener: DownloadStateListener) {
        // Only the first listener registers the callback, so it is registered once. lastType is
        // read first so the next change is compared against the current state.
        if (listeners.isEmpty()) {
            lastType = networkType()
            manager().registerNetworkCallback(NetworkRequest.Builder().build(), callback)
        }
        listeners.addIfAbsent(listener)
    }

    @JvmStatic
    fun removeListener(listener: DownloadStateListener) {
        // remove returns false for an unknown listener, so removing one twice cannot unregister
        // the callback while others remain.
        if (listeners.remove(listener) && listeners.isEmpty()) {
            manager().unregisterNetworkCallback(callback)
        }
    }

    fun register(listener: DownloadStateListener) = addListener(listener)

    fun unregister(listener: DownloadStateListener) = removeListener(listener)

    private fun onNetworkChange() {
        val type = networkType()
        // Equal types mean nothing changed, e.g. onAvailable for a second network while Wi-Fi
        // stays active. A switch from Wi-Fi to mobile differs, so listeners are notified.
        if (type == lastType) {
            return
        }
        lastType = type
        for (listener in listeners) {
            if (type == NONE) {
                listener.onNetworkDisconnected()
                listener.onNetworkLost()
            } else {
                listener.onNetworkConnected()
                listener.onNetworkChanged()
                listener.checkDownloadState()
            }
        }
    }
}
