/*
 * Base lifecycle observer with six empty hooks, one for each event from ON_CREATE to ON_DESTROY.
 * Subclasses override only the events they need, and these run once the tracker is added as an
 * observer.
 */
package com.belderex.core.base.tracker

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

abstract class Tracker : LifecycleObserver {
    @OnLifecycleEvent(Lifecycle.Event.ON_START) protected open fun onStart() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP) protected open fun onStop() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY) protected open fun onDestroy() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE) protected open fun onCreate() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME) protected open fun onResume() {}

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE) protected open fun onPause() {}
}
