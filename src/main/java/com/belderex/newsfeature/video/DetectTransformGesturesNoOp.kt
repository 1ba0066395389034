package com.belderex.newsfeature.video

import l2.v_2

internal object DetectTransformGesturesNoOp : (v_2) -> Unit {
    override fun invoke(it: v_2) {
        invoke(it.o())
    }

    /**
     * Ignores the packed value, so gestures have no effect here.
     */
    fun invoke(packedValue: Long) {
    }
}
