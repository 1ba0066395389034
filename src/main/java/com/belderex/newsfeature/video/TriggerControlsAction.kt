package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Shows the playback controls for two seconds, as a plain `() -> Unit` for the controls' taps.
 */
internal class TriggerControlsAction(
    private val scope: CoroutineScope,
    private val showControls: MutableState<Boolean>,
) : () -> Unit {
    private var showingControls: Job? = null

    /**
     * Cancels any running controls job before launching a new one, so repeated calls restart the
     * block instead of running several copies side by side.
     */
    override fun invoke() {
        // Cancel the running job before starting a new one
        showingControls?.cancel()
        showingControls = scope.launch { showControlsForTwoSeconds(showControls) }
    }
}
