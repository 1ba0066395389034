/*
 * Builds match detail list items from sample data shared by both tests: tracking data, one match,
 * one highlight detail and one away substitution. The first test composes the items in a scrolling
 * column inside a NavHost whose start route is "items" and that also has an empty Routes.MATCH
 * destination. It checks the shown texts, counts the sponsored item's impression and click
 * callbacks, and taps the match card to read the arguments it navigates with. The second test
 * round-trips items through a Parcel, comparing equality or, for items holding callbacks, only
 * their keys.
 */
package com.belderex.matchdetails

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Modifier
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.navigation.NavHostController
import androidx.navigation.compose.*
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.models.*
import com.belderex.matchdetails.compose.*
import com.belderex.matchdetails.compose.ticker.*
import com.belderex.matchdetails.view_models.TrackingUrlData
import com.belderex.ui.list_items.TimeHeaderTitleListItem
import com.belderex.ui.match.MatchesCardListItem
import navigation.AppNavigator
import navigation.LocalNavController
import navigation.Routes
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

/** The match items: what their composables show, their Parcel round trips, and a match card's click. */
@RunWith(AndroidJUnit4::class)
class MatchItemsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()
    /**
     * The sponsor id is the value the sponsored item's click callback is expected to pass.
     */
    private val tracking = TrackingUrlData("sponsor-1", listOf("t.png"))
    /**
     * Its card is found by the combined text "Hamburg 2:1 Bremen" and navigates with match id
     * 1001.
     */
    private val match = Match(1001, homeTeam = "Hamburg", awayTeam = "Bremen", homeScore = 2, awayScore = 1)
    /**
     * The first value is shown as the minute "64'", and the 2 and 1 score values as "2:1".
     */
    private val detail = MatchDetail(64, 2, 11, "Hamburg", "Goal by Berg", null, 2, 1, null, 1, 1, 0)
    /**
     * One away substitution at minute 60, shown with an up triangle before the first player and a
     * down triangle before the second.
     */
    private val substitutions = Substitutions(away = listOf(Substitution(60, "Leon Kraft", "Paul Weber")))

    @Test
    fun itemsShowTheirDataAndAMatchCardOpensItsMatch() {
        // Impressions are counted, and clicks collects each callback's argument in the order the
        // taps happen.
        var impressions = 0
        val clicks = mutableListOf<Any>()
        // lateinit because the controller exists only once setContent has composed.
        lateinit var nav: NavHostController
        val items = listOf(
            DefaultMatchInfoListItem("Stadium", "Volkspark", "", 0, true, tracking),
            SponsoredMatchInfoListItem("Odds", "1.8", "", "Bet now", 0xFF00AA00.toInt(), false, tracking, { impressions++ }, { clicks += it }),
            RoundMatchInfoListItem("Matchday 12", "Round 12", 1, true) { clicks += it },
            MatchHighlightsItemListItem(detail, true, true),
            TimeHeaderTitleListItem(1700000000L, 0),
            CoachesCardListItem("Hamburg", "Tom Richter", "Bremen", "Ole Brandt"),
            SubstitutionsCardListItem(substitutions),
            MatchesCardListItem(listOf(match), 1700000000L, 1, "Group A", showGroup = true),
        )
        rule.setContent {
            nav = rememberNavController()
            CompositionLocalProvider(LocalNavController provides AppNavigator(nav)) {
                // The MATCH destination draws nothing; it only has to exist so the match card's
                // navigation can land and expose its arguments.
                NavHost(nav, "items") {
                    composable("items") { Column(Modifier.verticalScroll(rememberScrollState())) { items.forEach { it.ListComposable() } } }
                    composable(Routes.MATCH) {}
                }
            }
        }
        // The time is formatted from the same epoch value (seconds times 1000) in the JVM's
        // default zone, so the expected text follows the machine's zone.
        listOf("Stadium", "Volkspark", "Odds", "1.8", "Round 12", "64'", "Goal by Berg", "2:1", java.text.SimpleDateFormat("HH:mm").format(1700000000000L),
            "Tom Richter", "Ole Brandt", "60'", "\u25B2 Leon Kraft", "\u25BC Paul Weber", "Group A").forEach { rule.onNodeWithText(it).assertExists() }
        // Bet now should pass the sponsor id and Matchday 12 the round number 1, giving
        // ["sponsor-1", 1] in tap order.
        rule.onNodeWithText("Bet now").performClick()
        rule.onNodeWithText("Matchday 12").performClick()
        assertEquals(listOf("sponsor-1", 1), clicks)
        // A single composition is expected to report one impression.
        assertEquals(1, impressions)
        // The column scrolls, so the card is scrolled into view before the tap.
        rule.onNodeWithText("Hamburg 2:1 Bremen").performScrollTo().performClick()
        rule.waitForIdle()
        val arguments = nav.currentBackStackEntry!!.arguments!!
        // Both arguments arrive as strings: competition "1" and match "1001".
        assertEquals("1" to "1001", arguments.getString("competitionId") to arguments.getString("matchId"))
    }

    @Test
    fun parcelableItemsSurviveAParcelRoundTrip() {
        // The second team has only a name, so default line-up fields go through the Parcel too.
        val lineUps = LineUps(TeamLineUp("Hamburg", "Tom Richter", "4-3-3", listOf(Player("Jonas Berg", 9))), TeamLineUp("Bremen"))
        listOf(
            CoachesCardListItem("Hamburg", "Tom Richter", "Bremen", "Ole Brandt"),
            DefaultLineUpCardListItem(lineUps),
            LineUpCardListItem(lineUps),
            DefaultMatchInfoListItem("Stadium", "Volkspark", "s.png", 7, true, tracking),
            MatchHighlightsItemListItem(detail, false, true),
            MatchesCardListItem(listOf(match), 1700000000L, 1, "Group A", true, "FT", true, 4, 3, 2),
            TimeHeaderTitleListItem(1700000000L, 7),
            StatisticsListListItem(MatchStats(listOf(StatEntry("Shots", "12", "7")))),
            SubstitutionsCardListItem(substitutions),
            TickerEntryTextListItem("GOAL", "Goal!", "Header", true, "64'", "t5", false, true, 3, true),
            TickerEntryGoalListItem("GOAL", "#0050A0", "#FFFFFF", null, true, 11, 2, 1, "Hamburg", true, false, true),
            TickerEntryPlayerGoalListItem("GOAL", "g1", "Jonas Berg", "", "Hamburg", 1, 2),
            TickerEntryPlayerCardListItem("CARD", "c1", "Max Vogel", "", "Bremen", 1, true),
            TickerEntrySubstitutionListItem("SUBSTITUTION", "s1", "Leon Kraft", "Midfield", "", "Paul Weber", "Forward", "", false),
        ).forEach { assertEquals(it, roundTrip(it)) }
        // Items with callbacks are built with a serializable lambda and with a plain one, and only
        // key() is compared after the round trip.
        listOf(
            RoundMatchInfoListItem("Matchday 12", "Round", 1, true, @JvmSerializableLambda { _: Int -> }),
            RoundMatchInfoListItem("Matchday 12", "Round", 1, true) { _: Int -> },
            SponsoredMatchInfoListItem("Odds", "1.8", "", "Bet", 1, false, tracking, {}, @JvmSerializableLambda { _: String -> }),
        ).forEach { assertEquals(it.key(), (roundTrip(it) as listitems.ComposableListItem).key()) }
    }

    /**
     * The read value is returned through also, after the parcel has been recycled.
     */
    private fun roundTrip(item: Parcelable): Parcelable? = Parcel.obtain().run {
        writeParcelable(item, 0)
        setDataPosition(0)
        readParcelable<Parcelable>(javaClass.classLoader).also { recycle() }
    }
}
