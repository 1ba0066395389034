package common

import java.util.concurrent.TimeUnit

/**
 * The default values of requests and refreshes.
 */
object RefreshDefaults {
    const val VERSION_NAME = "6.6.4"

    /** The market whose data is asked for. */
    fun defaultMarket(): Long = 1L

    /** Seconds a response may be served from the cache. */
    fun defaultCacheTime(): Long = TimeUnit.MINUTES.toSeconds(1)

    /** Seconds between refreshes until the server names its own. */
    fun defaultRefreshTime(): Long = TimeUnit.MINUTES.toSeconds(1)

    fun appVersionName(): String = VERSION_NAME

    /**
     * In milliseconds since the epoch, while the cache and refresh defaults are in seconds.
     */
    fun currentTimestamp(): Long = System.currentTimeMillis()
}
