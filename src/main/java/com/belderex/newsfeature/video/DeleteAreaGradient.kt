/*
 * Holds the gradient strip that NewsVideoController shows at the bottom, behind the delete target,
 * while the video window is being dragged.
 */
package com.belderex.newsfeature.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * The 200 dp box runs from transparent black at the top to half-opaque black at the bottom, which
 * is verticalGradient's default direction.
 */
internal object DeleteAreaGradient {
    // Gradient box shown inside the controller's animated visibility
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Box(
            Modifier
                .fillMaxWidth()
                .height(200.dp)
                .background(
                    Brush.verticalGradient(
                        listOf(
                            Color.Black.copy(alpha = 0.0f),
                            Color.Black.copy(alpha = 0.5f),
                        ),
                    ),
                ),
        )
    }
}
