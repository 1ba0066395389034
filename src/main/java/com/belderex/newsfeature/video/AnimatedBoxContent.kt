/*
 * Draws the delete target inside an animated visibility block and places it at the bottom centre
 * of an outer box, whose BoxScope is captured at construction.
 */
package com.belderex.newsfeature.video

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.aspectRatio
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.unit.dp

/**
 * The delete area of the in-app window: a round button with a bin, at the bottom of the overlay.
 */
internal class AnimatedBoxContent(
    private val thisBox: BoxScope,
) {
    @Composable
    operator fun invoke(animatedVisibility: AnimatedVisibilityScope) {
        val box = thisBox
        val colors = MaterialTheme.colors
        // align is a BoxScope member, so the captured scope is entered with with(box). The shadow
        // comes before the background, and because its elevation is nonzero it also clips, keeping
        // the fill inside the circle.
        Box(
            modifier = with(box) { Modifier.fillMaxSize().aspectRatio(1.0f).align(Alignment.BottomCenter) }
                .shadow(4.dp, CircleShape)
                .background(colors.primary, CircleShape),
            contentAlignment = Alignment.Center,
        ) {
            // The bin is drawn at 28 dp and tinted onPrimary so it stands out against the primary
            // fill.
            Image(Icons.Default.Delete, null, Modifier.size(28.dp), colorFilter = ColorFilter.tint(colors.onPrimary))
        }
    }
}
