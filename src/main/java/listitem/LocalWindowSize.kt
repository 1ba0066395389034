package listitem

import androidx.compose.runtime.staticCompositionLocalOf

/** The window's width and the horizontal margin of the lists, in pixels. */
data class WindowSize(val width: Int, val margin: Int)

/**
 * Width and margin are 0 until a window size is provided above.
 */
val LocalWindowSize = staticCompositionLocalOf { WindowSize(0, 0) }
