/*
 * Checks that a timer built by TimerFactory ticks only while its owner is resumed, keeps the time
 * left across a pause, applies a new interval and can be restarted. It also checks that LogTracker
 * prints each lifecycle event to standard output. A small LifecycleOwner lets the test set states
 * directly, and main-looper time is advanced in whole seconds.
 */
package com.belderex.core

import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.base.tracker.LogTracker
import io.reactivex.rxjava3.core.Completable
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import timer.TimerFactory
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class TimerAndTrackerTest {
    /**
     * A LifecycleOwner whose registry the test drives by hand.
     */
    private class Owner : LifecycleOwner {
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun timerFollowsItsOwnersLifecycle() {
        val owner = Owner().apply { registry.currentState = Lifecycle.State.RESUMED }
        var ticks = 0
        val timer = TimerFactory(owner).create(10, TimeUnit.SECONDS)
        timer.setAction { Completable.fromAction { ticks++ } }

        // Ticks fall at 10 s and 20 s, so 25 s gives 2.
        advance(25)
        assertEquals(2, ticks)

        // paused 5 s before the next tick: resuming keeps the 5 s left
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        advance(60)
        assertEquals(2, ticks)
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        advance(5)
        assertEquals(3, ticks)

        // With the new 30 s interval nothing fires after 20 s, and the tick comes at 30 s.
        timer.updateInterval(30, TimeUnit.SECONDS)
        assertEquals(30L, timer.interval)
        advance(20)
        assertEquals(3, ticks)
        advance(10)
        assertEquals(4, ticks)

        // stopped: no more ticks until started again, which waits a whole interval
        owner.registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP)
        // Two minutes of stopped time add no ticks.
        advance(120)
        assertEquals(4, ticks)
        timer.start()
        advance(29)
        assertEquals(4, ticks)
        advance(1)
        assertEquals(5, ticks)
    }

    @Test
    fun logTrackerPrintsEachLifecycleEvent() {
        val out = ByteArrayOutputStream()
        val saved = System.out
        // Autoflush makes each line reach the buffer before System.out is restored.
        System.setOut(PrintStream(out, true))
        try {
            val owner = Owner()
            owner.registry.addObserver(LogTracker())
            // Jumping to RESUMED makes the registry dispatch create, start and resume in turn, and
            // DESTROYED dispatches pause, stop and destroy.
            owner.registry.currentState = Lifecycle.State.RESUMED
            owner.registry.currentState = Lifecycle.State.DESTROYED
        } finally {
            System.setOut(saved)
        }
        // Blank lines are dropped before comparing.
        assertEquals(
            listOf("onCreate", "onStart", "onResume", "onPause", "onStop", "onDestroy").map { "LogTracker -> $it" },
            out.toString().lines().filter { it.isNotBlank() },
        )
    }
}
