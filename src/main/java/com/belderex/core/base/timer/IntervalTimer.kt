package com.belderex.core.base.timer

import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import io.reactivex.rxjava3.core.Completable
import java.util.concurrent.TimeUnit

/**
 * Runs its action every interval on the main thread once started. pause keeps the time left
 * until the next tick for the following start; stop drops it, so the next start waits a whole
 * interval.
 */
open class IntervalTimer(delay: Long, unit: TimeUnit) {
    private val handler = Handler(Looper.getMainLooper())
    private var tickAction: (() -> Completable)? = null
    private var delayMillis = unit.toMillis(delay)
    private var nextTickAt = 0L
    private var remainingMillis: Long? = null

    /** The interval, in the unit it was last given in. */
    var interval: Long = delay
        private set

    var isRunning = false
        private set

    private val tick = object : Runnable {
        override fun run() {
            // The Completable is subscribed without waiting; the next tick is scheduled whatever
            // its outcome.
            tickAction?.invoke()?.subscribe()
            schedule(delayMillis)
        }
    }

    fun setAction(action: () -> Completable) {
        tickAction = action
    }

    fun start() {
        if (isRunning) return
        isRunning = true
        // Resumes with the time kept by pause, or a whole interval.
        schedule(remainingMillis ?: delayMillis)
        remainingMillis = null
    }

    fun pause() {
        if (!isRunning) return
        // An overdue tick keeps 0, so the next start fires at once. Paused 3 s into a 10 s
        // interval, 7000 ms are kept.
        remainingMillis = (nextTickAt - SystemClock.uptimeMillis()).coerceAtLeast(0)
        cancel()
    }

    fun stop() {
        // Also clears the time a paused timer kept.
        remainingMillis = null
        cancel()
    }

    /** Sets a new interval; a running timer waits the new interval from now. */
    fun updateInterval(delay: Long, unit: TimeUnit) {
        // The interval is kept in the unit given; only delayMillis is converted.
        interval = delay
        delayMillis = unit.toMillis(delay)
        remainingMillis = null
        if (isRunning) {
            handler.removeCallbacks(tick)
            schedule(delayMillis)
        }
    }

    private fun schedule(millis: Long) {
        nextTickAt = SystemClock.uptimeMillis() + millis
        handler.postDelayed(tick, millis)
    }

    private fun cancel() {
        isRunning = false
        handler.removeCallbacks(tick)
    }
}
