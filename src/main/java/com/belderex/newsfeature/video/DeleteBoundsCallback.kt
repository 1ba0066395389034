package com.belderex.newsfeature.video

import m0.k1_2
import q1.r_2

internal class DeleteBoundsCallback(
    private val deleteBounds: k1_2<*>,
) : (r_2) -> Unit {
    /**
     * Converts the value with q1.s_2.c before passing it to the shared lambda that updates
     * deleteBounds.
     */
    override fun invoke(it: r_2) {
        `_NewsVideoController$7`.`invoke$lambda$10`(deleteBounds, q1.s_2.c(it))
    }
}
