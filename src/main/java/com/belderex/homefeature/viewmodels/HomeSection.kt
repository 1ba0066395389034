package com.belderex.homefeature.viewmodels

import androidx.lifecycle.MutableLiveData

/**
 * A section of the home feed. [load] fetches its content; when it arrives, [isLoaded] turns true.
 * Content that arrives on its own after that is published through onRefresh, and held back
 * while the section is paused until it resumes.
 */
abstract class HomeSection(
    val title: String,
    val maxDelayShowingMs: Int,
    val subScreenName: String,
    private val onRefresh: () -> Unit,
) {
    val isLoaded = MutableLiveData(false)
    private var paused = false
    private var updatePending = false

    abstract fun load()

    fun pause() {
        paused = true
    }

    fun resume() {
        paused = false
        if (updatePending) {
            updatePending = false
            onRefresh()
        }
    }

    /** The section's content has arrived. */
    protected fun onContentLoaded() {
        // Must run on the main thread, since it sets isLoaded.value. The first arrival only flips
        // isLoaded; later ones refresh now or, while paused, once on resume, however many arrived.
        when {
            isLoaded.value != true -> isLoaded.value = true
            paused -> updatePending = true
            else -> onRefresh()
        }
    }
}
