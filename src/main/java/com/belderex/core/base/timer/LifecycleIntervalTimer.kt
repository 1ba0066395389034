/*
 * Drives an interval timer from a lifecycle owner: binding registers the timer as an observer and
 * starts it. ON_START and ON_RESUME call start, ON_PAUSE calls pause and ON_STOP calls stop. With
 * autoBind false, nothing runs until bindToLifecycle is called.
 */
package com.belderex.core.base.timer

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import java.util.concurrent.TimeUnit

class LifecycleIntervalTimer(
    delay: Long,
    unit: TimeUnit,
    private val lifecycleOwner: LifecycleOwner?,
    autoBind: Boolean
) : IntervalTimer(delay, unit), LifecycleObserver {
    init {
        if (autoBind) bindToLifecycle()
    }

    fun bindToLifecycle() {
        // A null owner skips observing, but the timer still starts. An owner that is already
        // started replays its earlier events to a new observer, so start can run more than once.
        lifecycleOwner?.lifecycle?.addObserver(this)
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onStart() {
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onStop() {
        stop()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    private fun onResume() {
        start()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    private fun onPause() {
        pause()
    }
}
