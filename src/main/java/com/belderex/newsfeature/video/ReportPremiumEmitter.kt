package com.belderex.newsfeature.video

import androidx.navigation.e_2
import bp.d_2
import m0.k1_2

internal class ReportPremiumEmitter(
    private val navController: e_2,
    private val reportPremiumStatusOnResume: k1_2<Boolean>,
) : d_2<Unit> {
    /**
     * The flag is set before navigating, so it is already true when this screen resumes.
     */
    override suspend fun emit(value: Unit) {
        `_NewsVideoController$7`.`invoke$lambda$59`(reportPremiumStatusOnResume, true)
        e_2.U(navController, m8.c_2.a.p("video"), null, null, 6, null)
    }
}
