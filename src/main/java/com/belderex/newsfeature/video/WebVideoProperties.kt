/*
 * Holds a web video's playing state and its position and size in unscaled units. It turns them
 * into pixel bounds by multiplying each value by density and rounding.
 */
package com.belderex.newsfeature.video

import android.graphics.Rect
import android.util.Rational
import kotlin.math.roundToInt

data class WebVideoProperties(
    val isPlaying: Boolean = false,
    val x: Int = 0,
    val y: Int = 0,
    val width: Int = 1920,
    val height: Int = 1080
) {

    /**
     * Scale factor for every scaled getter below. It is declared in the class body, not the
     * constructor, so equals, hashCode and copy ignore it, and each copy starts at 1.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    var density = 1f

    /**
     * Built again on each access. For example, x=10, width=100 and density=2.5 give left 25 and
     * right 25+250=275.
     */
    val bounds: Rect
        get() = Rect(
            scaledX,
            scaledY,
            scaledX + scaledWidth,
            scaledY + scaledHeight
        )

    /**
     * Always 16:9, whatever width and height hold, so aspectRatio is about 1.778.
     */
    val rational: Rational
        get() = Rational(16, 9)

    val aspectRatio: Float
        get() = rational.toFloat()

    private val scaledX: Int
        get() = (x * density).roundToInt()

    private val scaledY: Int
        get() = (y * density).roundToInt()

    private val scaledWidth: Int
        get() = (width * density).roundToInt()

    private val scaledHeight: Int
        get() = (height * density).roundToInt()
}
