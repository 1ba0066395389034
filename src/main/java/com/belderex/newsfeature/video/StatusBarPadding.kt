package com.belderex.newsfeature.video

import android.content.Context
import androidx.compose.ui.platform.j0_2
import androidx.compose.ui.platform.z0_2
import kotlin.jvm.functions.Function3
import m0.k1_2
import m0.n_2
import m0.z2_2

object StatusBarPadding : Function3<androidx.compose.ui.e_2, m0.l_2, Int, androidx.compose.ui.e_2> {
    override fun invoke(
        composed: androidx.compose.ui.e_2,
        composer: m0.l_2,
        i: Int,
    ): androidx.compose.ui.e_2 {
        composer.x(1803016349)
        if (n_2.I()) {
            n_2.T(1803016349, i, -1, "com.belderex.ui.statusBarPadding.<anonymous> (FrameRateCounter.kt:93)")
        }
        val context = composer.K(j0_2.g()) as Context
        val density = composer.K(z0_2.e()) as l2.e_2
        composer.x(-492369756)
        var mutableFloatState: Any? = composer.y()
        // The height is computed once and remembered across recompositions.
        if (mutableFloatState === m0.l_2.a.a()) {
            // If the resource is missing, the identifier is 0 and getDimensionPixelSize throws
            // Resources.NotFoundException.
            val identifier: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            // Converts pixels to dp; for example, 72px at density 3 gives 24dp.
            mutableFloatState = z2_2.j(l2.h_2.c(density.v(context.resources.getDimensionPixelSize(identifier))), null, 2, null)
            composer.q(mutableFloatState)
        }
        composer.Q()
        // Mask 13 keeps the defaults for start, end and bottom, so only top padding is applied.
        val padded = androidx.compose.foundation.layout.l_2.m(composed, 0f, StatusBarPadding.mutableFloatState(mutableFloatState as k1_2<*>), 0f, 0f, 13, null)
        if (n_2.I()) {
            n_2.S()
        }
        // Closes the group opened at the start of this function.
        composer.Q()
        return padded
    }

    private fun mutableFloatState(mutableFloatState: k1_2<*>): Float {
        return (mutableFloatState.getValue_2() as l2.h_2).o()
    }
}
