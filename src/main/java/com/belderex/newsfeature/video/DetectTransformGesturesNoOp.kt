package com.belderex.newsfeature.video

import androidx.compose.ui.unit.Velocity

internal object DetectTransformGesturesNoOp : (Velocity) -> Unit {
    /**
     * Ignores the release velocity, so the end of a gesture has no effect here.
     */
    override fun invoke(it: Velocity) {
    }
}
