/*
 * Chooses the spring for window movement from the isMoving state, which is read on every call so
 * the choice follows its latest value.
 */
package com.belderex.newsfeature.video

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.SpringSpec
import androidx.compose.animation.core.spring
import androidx.compose.runtime.State

internal class MovementSpec(
    private val isMoving: State<Boolean>,
) : () -> SpringSpec<Float> {
    override fun invoke(): SpringSpec<Float> {
        // While moving all spring parameters keep their defaults
        return if (isMoving.value) {
            spring()
        } else {
            // When not moving, a low-bouncy, low-stiffness spring settles slowly with a slight
            // overshoot.
            spring(Spring.DampingRatioLowBouncy, Spring.StiffnessLow)
        }
    }
}
