package uicomponents

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp

/**
 * Shows content, given the part of the surrounding box inside the window, while at least threshold
 * of the box's height is inside the window.
 */
@Composable
fun BoxScope.WithinBounds(threshold: Dp, content: @Composable (Rect) -> Unit) {
    // Window bounds are in pixels, so the threshold is converted with the current density before
    // it is compared.
    val minHeight = with(LocalDensity.current) { threshold.toPx() }
    // Null until the first layout, so content never shows in the first frame.
    var visibleBounds by remember { mutableStateOf<Rect?>(null) }
    // The box matches the parent's size, and bounds in the window are clipped to it, so their
    // height shrinks as the box scrolls out. Below the threshold the state becomes null and the
    // content is removed.
    Box(Modifier.matchParentSize().onGloballyPositioned { visibleBounds = it.boundsInWindow().takeIf { bounds -> bounds.height >= minHeight } })
    visibleBounds?.let { content(it) }
}
