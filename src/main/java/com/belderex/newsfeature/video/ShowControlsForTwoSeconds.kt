/*
 * Sets showControls true, waits two seconds, then sets it false; cancelling during the wait leaves
 * it true.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState

import kotlinx.coroutines.delay

internal suspend fun showControlsForTwoSeconds(
    showControls: MutableState<Boolean>
) {
    showControls.value = true
    delay(2_000)
    showControls.value = false
}
