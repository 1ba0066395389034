package com.belderex.newsfeature.video

import dm.m0_2
import m0.k1_2
import yo.h0_2
import yo.t1_2

internal class TriggerControlsAction(
    private val showingControls: m0_2<t1_2?>,
    private val scope: h0_2,
    private val showControls: k1_2<Boolean>,
) : () -> Unit {
    /**
     * Cancels any running controls job before launching a new one, so repeated calls restart the
     * block instead of running several copies side by side.
     */
    override fun invoke() {
        // Cancel the running job before starting a new one
        showingControls.a?.let { t1_2.a_2.a(it, null, 1, null) }
        showingControls.a = yo.g_2.d(scope, null, null, TriggerControlsBlock(showControls, null), 3, null)
    }
}
