package colors

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance

/** A colour int (ARGB) as the Long that Compose's Color(Long) takes. */
fun Int.toColorLong(): Long = toLong() and 0xFFFFFFFFL

/** The colour of a "#RRGGBB" or "#AARRGGBB" string, or null when it is none. */
fun parseColor(color: String): Color? =
    try {
        // Text it cannot parse throws IllegalArgumentException, which becomes null here.
        Color(android.graphics.Color.parseColor(color))
    } catch (e: IllegalArgumentException) {
        null
    }

fun parseColorOr(color: String, default: Color): Color = parseColor(color) ?: default

/**
 * The colour, unless it is too close in brightness to the background to be read on it: then black
 * or white, whichever stands out on the background.
 */
fun contrastingColor(color: Color, background: Color): Color {
    // The contrast ratio with 0.05 added to each luminance: black on white gives 1.05 / 0.05 = 21.
    val lighter = maxOf(color.luminance(), background.luminance()) + 0.05f
    val darker = minOf(color.luminance(), background.luminance()) + 0.05f
    return when {
        // Luminances 0.4 and 0.1 give 0.45 / 0.15 = 3, just enough to keep the colour.
        lighter / darker >= 3f -> color
        background.luminance() > 0.5f -> Color.Black
        else -> Color.White
    }
}
