package cache

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Empties the app's response caches, so the next request of each source goes to the server.
 */
object CacheInvalidator {
    private const val TAG = "CacheInvalidator"
    /**
     * Copy-on-write, so register may run while invalidate iterates without a
     * ConcurrentModificationException.
     */
    private val caches = CopyOnWriteArrayList<() -> Unit>()

    /** Registers a cache by the action that empties it. */
    fun register(clear: () -> Unit) {
        caches += clear
    }

    fun invalidate(reason: String = "") {
        log("invalidate $reason")
        // Runs in registration order.
        caches.forEach { it() }
    }

    fun log(message: String) {
        Log.d(TAG, message)
    }
}
