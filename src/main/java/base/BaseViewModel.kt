package base

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModel

/**
 * The app's base view model. It is its own LifecycleOwner: resumed while it lives and destroyed in
 * onCleared, so LiveData observed with `observe(this)` and timers bound to it stop with it.
 * The application, when given, is taken for view models that work with it.
 */
open class BaseViewModel(application: Application? = null) : ViewModel(), LifecycleOwner {
    private val registry = LifecycleRegistry(this)
    private val sources = mutableMapOf<LiveData<*>, Observer<Any?>>()

    override val lifecycle: Lifecycle
        get() = registry

    init {
        // Resumed from construction, so sources added through addSource are active at once.
        registry.currentState = Lifecycle.State.RESUMED
    }

    /**
     * Keeps the source observed while this view model lives, so its upstream work runs even
     * without a UI observer. Adding the same source twice keeps one observer.
     */
    fun addSource(source: LiveData<*>) {
        if (source in sources) return
        // The observer does nothing; being attached is what keeps the source active.
        val observer = Observer<Any?> { }
        sources[source] = observer
        @Suppress("UNCHECKED_CAST")
        (source as LiveData<Any?>).observe(this, observer)
    }

    fun removeSource(source: LiveData<*>) {
        sources.remove(source)?.let { source.removeObserver(it) }
    }

    override fun onCleared() {
        // Destroying the lifecycle makes LiveData remove every observer added with observe(this),
        // so the map is only emptied, without removeObserver calls.
        registry.currentState = Lifecycle.State.DESTROYED
        sources.clear()
        super.onCleared()
    }
}
