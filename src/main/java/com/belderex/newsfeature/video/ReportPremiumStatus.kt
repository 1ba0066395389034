package com.belderex.newsfeature.video

import androidx.navigation.e_2
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import m0.k1_2

/**
 * Suspends until the flow completes or the calling coroutine is cancelled.
 */
internal suspend fun reportPremiumStatus(
    newsVideoViewModel: NewsVideoViewModel,
    navController: e_2,
    reportPremiumStatusOnResume: k1_2<Boolean>,
) {
    // Collects for as long as the caller's scope is active
    newsVideoViewModel.D().a(ReportPremiumEmitter(navController, reportPremiumStatusOnResume))
}
