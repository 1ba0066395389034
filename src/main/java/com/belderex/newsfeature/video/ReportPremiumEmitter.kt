/*
 * Handles each signal collected from a flow by raising reportPremiumStatusOnResume and then
 * opening the paywall route built from "video".
 */
package com.belderex.newsfeature.video

import androidx.compose.runtime.MutableState
import androidx.navigation.NavController
import kotlinx.coroutines.flow.FlowCollector
import navigation.Routes

internal class ReportPremiumEmitter(
    private val navController: NavController,
    private val reportPremiumStatusOnResume: MutableState<Boolean>,
) : FlowCollector<Unit> {
    override suspend fun emit(value: Unit) {
        // The flag is set before navigate, so it is already true when this screen is left.
        reportPremiumStatusOnResume.value = true
        navController.navigate(Routes.paywall("video"))
    }
}
