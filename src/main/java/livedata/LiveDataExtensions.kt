package livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

/** Passes a value on only when it differs from the one passed before. */
fun <T> LiveData<T>.distinctValues(): LiveData<T> {
    val result = MediatorLiveData<T>()
    // Lets the first value through even when it equals the mediator's initial null.
    var seen = false
    result.addSource(this) { value ->
        if (!seen || value != result.value) {
            seen = true
            result.value = value
        }
    }
    return result
}

/**
 * Waits for the first value that satisfies predicate, then stops listening and calls onUpdate
 * with it.
 */
fun MutableLiveData<Boolean>.invalidateAndRequestUpdate(predicate: (Boolean?) -> Boolean, onUpdate: (Boolean?) -> Unit) {
    // observeForever is tied to no lifecycle: the observer stays until a value passes the
    // predicate.
    observeForever(object : Observer<Boolean> {
        override fun onChanged(value: Boolean) {
            if (predicate(value)) {
                // Removed before onUpdate, so a value set during onUpdate cannot reach this
                // observer again.
                removeObserver(this)
                onUpdate(value)
            }
        }
    })
}

/** Pairs the latest values of both sources, once each has one. */
fun <A, B> zip(first: LiveData<A>, second: LiveData<B>): LiveData<Pair<A, B>> {
    val result = MediatorLiveData<Pair<A, B>>()
    fun update() {
        val a = first.value
        val b = second.value
        // Nothing is emitted while either side is null; after that, a change to either emits.
        if (a != null && b != null) result.value = a to b
    }
    result.addSource(first) { update() }
    result.addSource(second) { update() }
    return result
}
