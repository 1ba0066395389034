/*
 * Doubles the given Int, so an input of 300 yields 600.
 */
package com.belderex.newsfeature.video

internal object TwiceFullHeight : (Int) -> Int {
    override fun invoke(it: Int): Int {
        return it * 2
    }
}
