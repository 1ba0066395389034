package timer

import androidx.lifecycle.LifecycleOwner
import com.belderex.core.base.timer.LifecycleIntervalTimer
import java.util.concurrent.TimeUnit

/**
 * Makes refresh timers bound to the lifecycle of their owner: they run while it is resumed.
 */
class TimerFactory(private val owner: LifecycleOwner) {
    /**
     * Each call returns a new timer; every timer made here is bound to the same owner.
     */
    fun create(delay: Long, unit: TimeUnit): LifecycleIntervalTimer =
        LifecycleIntervalTimer(delay, unit, owner, true)
}
