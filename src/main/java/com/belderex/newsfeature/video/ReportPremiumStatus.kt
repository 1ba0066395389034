package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import com.belderex.newsfeature.view_models.NewsVideoViewModel

/**
 * Suspends until the flow completes or the calling coroutine is cancelled.
 */
internal suspend fun reportPremiumStatus(
    newsVideoViewModel: NewsVideoViewModel,
    navController: NavController,
    reportPremiumStatusOnResume: MutableState<Boolean>,
) {
    // Collects for as long as the caller's scope is active
    newsVideoViewModel.paywallSignals.collect(ReportPremiumEmitter(navController, reportPremiumStatusOnResume))
}
