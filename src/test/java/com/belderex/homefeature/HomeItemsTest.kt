/*
 * Renders a mix of home feed items in one Compose column: a seasonal match card and time header, a
 * today title and competition card, and whatever CupScheduleMapper builds for a cup schedule and
 * for a plain news entry. It checks their shown texts, then writes each item to a Parcel and
 * expects an equal item back.
 */
package com.belderex.homefeature

import android.os.*
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.models.*
import com.belderex.core.models.coredata.ResponseData
import com.belderex.homefeature.seasonal.*
import com.belderex.homefeature.today.TodayCompetitionsTitleListItem
import com.belderex.homefeature.viewmodels.CupScheduleMapper
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import navigation.*
import org.junit.Assert.assertEquals
import org.junit.*
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class HomeItemsTest {
    @get:Rule
    val compose = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun itemsShowTheirDataAndSurviveAParcel() {
        // Kick-off is in epoch seconds with a 1:0 score, and copies of this match vary a single
        // field.
        val match = Match(1, 1, kickOff = 1718800200, homeTeam = "A", awayTeam = "B", homeScore = 1, awayScore = 0)
        val items = listOf(
            SeasonalMatchesCardListItem(TodayCompetition(1, "L1", listOf(match)), 1718800200),
            SeasonalTimeHeaderListItem(1718800200, 42, true),
            TodayCompetitionsTitleListItem("Today", true, "today", true, true),
            TodayCompetitionCardListItem(TodayCompetitionV2(2, "L2", listOf(MatchGroup(matches = listOf(match.copy(homeScore = null))))), false),
        ) + CupScheduleMapper.map(0, ResponseData(matchSchedule = MatchSchedule("Cup", listOf(match.copy(homeTeam = "C")))), emptyList()) +
            CupScheduleMapper.map(1, ResponseData(type = "news"), emptyList())
        compose.setContent {
            // Gives composables that read LocalNavController an AppNavigator over a remembered
            // controller.
            CompositionLocalProvider(LocalNavController provides AppNavigator(rememberNavController())) {
                Column { items.forEach { it.ListComposable() } }
            }
        }
        // useUnmergedTree lets texts inside merged semantics nodes be found one by one.
        listOf("L1", "A 1:0 B", "★ Today", "Live", "L2", "A -:0 B", "Cup", "C 1:0 B")
            .forEach { compose.onNodeWithText(it, useUnmergedTree = true).assertExists() }
        // Matched as a substring because the header text holds more than the day.
        compose.onNodeWithText("19.06.", substring = true).assertExists()

        items.forEach {
            val parcel = Parcel.obtain()
            // The cast fails the test for any item that is not Parcelable.
            parcel.writeParcelable(it as Parcelable, 0)
            parcel.setDataPosition(0)
            assertEquals(it, parcel.readParcelable(javaClass.classLoader))
        }
    }
}
