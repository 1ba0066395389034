package com.belderex.newsfeature.video

import androidx.compose.foundation.layout.o_2
import d1.p1_2
import kotlin.jvm.functions.Function3
import m0.j2_2
import m0.m3_2
import m0.n_2
import q1.w_2

internal class AnimatedBoxContent(
    private val thisBox: x.e_2,
) : Function3<p.j_2, m0.l_2, Int, Unit> {
    override fun invoke(
        animatedVisibility: p.j_2,
        composer: m0.l_2,
        i: Int,
    ) {
        // Trace events are recorded only while composition tracing is enabled.
        if (n_2.I()) {
            n_2.T(271352583, i, -1, "com.belderex.newsfeature.video.NewsVideoController.<anonymous>.<anonymous>.<anonymous>.<anonymous> (NewsVideoController.kt:696)")
        }
        val box = thisBox
        val modifierCompanion = androidx.compose.ui.e_2.a_5
        val weightedModifier = androidx.compose.foundation.layout.c_2.b(o_2.h(modifierCompanion, 0f, 1, null), 1.0f, false, 2, null)
        val alignmentCompanion = y0.b_2.a
        // The shadow uses the same shape as the background, so the shadow outline matches the
        // filled area.
        val shadowModifier = a1.o_2.b(box.b(weightedModifier, alignmentCompanion.m()), l2.h_2.i(4f), d0.g_2.f(), false, 0L, 0L, 28, null)
        val theme = g9.g_2.a
        val themeKey = g9.g_2.b
        val backgroundModifier = androidx.compose.foundation.c_2.c(shadowModifier, theme.a(composer, themeKey).o(), d0.g_2.f())
        val contentAlignment = alignmentCompanion.e()
        // Each group opened with x must be closed by a matching Q, in reverse order, or the
        // composer state is corrupted.
        composer.x(733328855)
        val measurePolicy = androidx.compose.foundation.layout.f_2.h(contentAlignment, false, composer, 6)
        composer.x(-1323940314)
        val compositeKeyHash = m0.j_2.a(composer, 0)
        val localMap = composer.o()
        val nodeFactory = s1.g_2.k0
        val constructor = nodeFactory.a()
        val content = w_2.c(backgroundModifier)
        // The node can only be emitted when the applier is of the expected type.
        if (composer.j() !is m0.f_2) {
            m0.j_2.c()
        }
        composer.D()
        // A new node is created only while inserting. On recomposition the existing node is
        // reused.
        if (composer.f()) {
            composer.H(constructor)
        } else {
            composer.p()
        }
        val updater = m3_2.a(composer)
        m3_2.c(updater, measurePolicy, nodeFactory.e())
        m3_2.c(updater, localMap, nodeFactory.g())
        val setCompositeKeyHash = nodeFactory.b()
        // The key hash is written on first insert or when it changed, which avoids redundant
        // updates.
        if (updater.f() || updater.y() != compositeKeyHash) {
            updater.q(compositeKeyHash)
            updater.m(compositeKeyHash, setCompositeKeyHash)
        }
        content.invoke(j2_2.a(j2_2.b(composer)), composer, 0)
        composer.x(2058660585)
        val boxScope = androidx.compose.foundation.layout.g_2.a
        t.u_2.b(j0.a_2.a(i0.a_2.a.a()), null, o_2.p(modifierCompanion, l2.h_2.i(28f)), null, null, 0f, p1_2.a_2.b(p1_2.b, theme.a(composer, themeKey).n(), 0, 2, null), composer, 432, 56)
        composer.Q()
        // Ends the node started with D before the remaining groups are closed.
        composer.r()
        composer.Q()
        composer.Q()
        if (n_2.I()) {
            n_2.S()
        }
    }
}
