package com.belderex.newsfeature.video

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity

/**
 * The body of com.belderex.ui.statusBarPadding: pads a modifier by the status bar's height. (An object
 * can't implement a composable function type: the Compose compiler leaves its invoke untransformed.)
 */
object StatusBarPadding {
    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val context = LocalContext.current
        val density = LocalDensity.current
        // The height is computed once and remembered across recompositions.
        val statusBarHeight = remember {
            // If the resource is missing, the identifier is 0 and getDimensionPixelSize throws
            // Resources.NotFoundException.
            val identifier: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // Converts pixels to dp; for example, 72px at density 3 gives 24dp.
            mutableStateOf(with(density) { context.resources.getDimensionPixelSize(identifier).toDp() })
        }
        // Only the top padding is applied; start, end and bottom keep their defaults.
        return modifier.padding(top = statusBarHeight.value)
    }
}
