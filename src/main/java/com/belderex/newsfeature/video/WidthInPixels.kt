/*
 * Reads the width state on each call and converts it to pixels, so 100.dp at density 2 gives 200f.
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.State
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp

internal class WidthInPixels(
    private val density: Density,
    private val width: State<Dp>,
) : () -> Float {
    override fun invoke(): Float {
        return with(density) { width.value.toPx() }
    }
}
