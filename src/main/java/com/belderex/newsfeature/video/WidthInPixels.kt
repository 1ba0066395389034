package com.belderex.newsfeature.video

import m0.k1_2

internal class WidthInPixels(
    private val density: l2.e_2,
    private val width: k1_2<l2.h_2>,
) : () -> Float {
    /**
     * Converts dp to pixels; for example, 200dp at density 2.5 gives 500f.
     */
    override fun invoke(): Float {
        return density.K0(`_NewsVideoController$7`.`invoke$lambda$1`(width))
    }
}
