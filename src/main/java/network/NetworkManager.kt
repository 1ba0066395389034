/*
 * Exposes connectivity as a cold Flow. Each collector registers its own default-network callback
 * and gets the current state first, then true or false on each change in availability. Repeated
 * values are dropped.
 */
package network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the device is online, from the system's default network.
 */
@Singleton
class NetworkManager @Inject constructor(@ApplicationContext private val context: Context) {
    /** True while a default network is connected: the current state first, then each change. */
    fun observeNetworkState(): Flow<Boolean> = callbackFlow {
        val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val callback = object : ConnectivityManager.NetworkCallback() {
            override fun onAvailable(network: Network) {
                trySend(true)
            }

            override fun onLost(network: Network) {
                trySend(false)
            }
        }
        // The first value comes from the deprecated activeNetworkInfo, and no active network
        // counts as offline.
        @Suppress("DEPRECATION")
        trySend(connectivityManager.activeNetworkInfo?.isConnected == true)
        // The callback is registered after the first send, so the current state is emitted before
        // any callback result.
        connectivityManager.registerDefaultNetworkCallback(callback)
        // The callback is unregistered when collection stops, so it does not outlive the flow.
        awaitClose { connectivityManager.unregisterNetworkCallback(callback) }
    }.distinctUntilChanged()
}
