package com.belderex.newsfeature.video

/**
 * Wraps a callback as a function type so it can be passed wherever a plain `() -> Unit` is
 * expected.
 */
internal class TriggerControlsAction(
    val triggerControls: () -> Unit
) : () -> Unit {
    override fun invoke(): Unit = triggerControls()
}
