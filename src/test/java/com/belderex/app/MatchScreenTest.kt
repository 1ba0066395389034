/*
 * Drives the match route of MainActivity against a DataServer, over either the sample folder or a
 * changed copy of it. Each test calls open first: it starts the server, sets the app's navigation
 * as content, opens match 1001 of competition 1 and waits for the first ticker result. close then
 * stops the server after each test. View models are read straight from the current back-stack
 * entry, request counts come from the server's log of paths, and analytics lines are found in the
 * Analytics log tag. Refresh timers are stepped by advancing the main looper's clock rather than
 * by real waiting.
 */
package com.belderex.app

import android.os.Looper
import androidx.activity.compose.setContent
import androidx.compose.material.MaterialTheme
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.*
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.matchdetails.view_models.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import navigation.Routes
import org.junit.After
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import server.DataServer
import java.io.File
import java.time.Duration

/** The match route of MainActivity over the stand-in data server: its ticker, statistics and line-ups. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1600dp")
class MatchScreenTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private lateinit var server: DataServer
    private lateinit var nav: NavHostController
    private val sample = File("stubs/server/data")
    /**
     * The tracking parameters each match event is expected to carry; the log checks embed this
     * text as it stands.
     */
    private val ids = "match_id=1001, competition_id=1, match_status=2"

    /** A copy of the sample data with one of the match's files changed. */
    private fun sampleWith(part: String, change: (String) -> String) = dataFolder().also {
        // The copy lives in a fresh temporary folder, so changing one file never touches the
        // shared sample.
        sample.copyRecursively(it)
        File(it, "matches/1001/$part.json").apply { writeText(change(readText())) }
    }

    private fun open(folder: File = sample) {
        server = startDataServer(folder)
        // nav is assigned during composition, so it is only set after this block has run and the
        // rule has gone idle.
        rule.runOnUiThread { rule.activity.setContent { nav = rememberNavController().also { MaterialTheme { AppOverlays { AppNavigation(it) } } } } }
        rule.waitForIdle()
        // Competition 1 and match 1001 must match the ids in the tracked parameters and the served
        // file paths.
        rule.runOnUiThread { nav.navigate(Routes.match(1, 1001)) }
        // The ticker's timer starts with its first result
        waitFor("Hamburg 2:1 Bremen", "Welcome")
    }

    private fun texts() = screenTexts(rule.activity.window.decorView)
    /**
     * Passes only when all the given texts are on screen at once, and gives up after 20 seconds.
     */
    private fun waitFor(vararg texts: String) = rule.waitUntil(20000) { texts().containsAll(texts.toList()) }
    /**
     * Unlike waitFor, this goes through waitUntil and so drives the main looper itself, for
     * conditions on view models and request counts.
     */
    private fun until(condition: () -> Boolean) = waitUntil(20000, condition)
    /**
     * Counts exact paths, so part "ticker" counts only requests for matches/1001/ticker.json.
     */
    private fun requests(part: String) = server.requests.count { it == "matches/1001/$part.json" }
    /**
     * Moves the main looper's clock forward and runs the posts that fall due, which is how the
     * tests step through refresh intervals.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))
    private fun logged(text: String) = ShadowLog.getLogsForTag("Analytics").any { text in it.msg }
    /**
     * Waits for idle after the click so the next check sees its effects.
     */
    private fun click(text: String) = rule.onNodeWithText(text).performClick().also { rule.waitForIdle() }
    private inline fun <reified T : ViewModel> vm(): T = ViewModelProvider(nav.currentBackStackEntry!!)[T::class.java]
    /**
     * Shortens item class names for assertions, e.g. a class named TickerEntryGoalListItem becomes
     * Goal.
     */
    private fun names(items: List<Any>) = items.map { it.javaClass.simpleName.removePrefix("TickerEntry").removeSuffix("ListItem") }

    @After
    fun close() = server.close()

    @Test
    fun tickerShowsEntriesWithDividersAndPadding() {
        open()
        waitFor("Goal for Hamburg!", "64\u2019", "Jonas Berg", "2:1", "Leon Kraft", "Paul Weber", "Max Vogel", "Welcome", "Ticker")
        val items = vm<TickerViewModel>().tickerEntries.value!!
        // The ticker entries in the view model's order, as short names.
        assertEquals(listOf("Text", "PlayerGoal", "Goal", "Text", "Substitution", "Text", "PlayerCard", "Text"), names(items))
        // The flags are read from each item's string form. Only the goal, substitution and card
        // entries expect a divider, and only the goal row expects top padding.
        assertEquals(listOf(false, false, true, false, true, false, true, false), items.map { "showDivider=true" in it.toString() })
        assertTrue("hasTopPadding=true" in items[2].toString())
    }

    @Test
    fun newEntriesCountAsUnreadUntilRead() {
        // An unchanged copy, so the test can later rewrite the ticker file without touching the
        // sample.
        val data = sampleWith("ticker") { it }
        open(data)
        // With another tab showing, refreshed entries stay unread, and the Ticker tab title
        // carries their count.
        click("Statistics")
        // Two entries are put at the front of data, a plain one and a temporary goal; both count,
        // giving Ticker (2).
        File(data, "matches/1001/ticker.json").writeText(File(sample, "matches/1001/ticker.json").readText().replace("\"data\": [",
            """"data": [{"ticker_entry": {"id": "t6", "minute": 66}},
            {"ticker_entry": {"id": "t7", "type": "GOAL", "event_status": "TEMP", "event_type_v2": 1}},"""))
        val ticker = vm<TickerViewModel>()
        rule.runOnUiThread { ticker.refresh(false, null) }
        waitFor("Ticker (2)")
        // Reading one entry by its id lowers the count by one; markAllRead then clears it, and the
        // title loses its number.
        rule.runOnUiThread { ticker.markRead("t6") }
        waitFor("Ticker (1)")
        rule.runOnUiThread { ticker.markAllRead() }
        waitFor("Ticker")
    }

    @Test
    fun refreshByTheUserShowsLoadingTracksAndScrollsToTop() {
        open()
        idle(1)
        val ticker = vm<TickerViewModel>()
        val loading = mutableListOf<Boolean>()
        var scrolls = 0
        rule.runOnUiThread {
            ticker.loadingState.observeForever { loading += it }
            // Collecting on Dispatchers.Main.immediate starts at once on the UI thread, so the
            // scroll event of the refresh below is not missed.
            MainScope().launch(Dispatchers.Main.immediate) { ticker.scrollEvents.collect { scrolls++ } }
            // A user refresh is expected to show loading, be tracked and emit exactly one scroll
            // event.
            ticker.refresh(true, 2)
        }
        // Loading clears 200 ms after the result, which the server answers on another thread
        until { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); requests("ticker") == 2 && scrolls == 1 && loading.size == 3 }
        // The first false is the value the observer receives on registration, then true while
        // loading, then false afterwards.
        assertEquals(listOf(false, true, false), loading)
        assertTrue(logged("refresh {screen=match_live_ticker, $ids}"))
    }

    @Test
    fun infoTabShowsInfosAndHighlightsAndItsButtonsOpenTheirTargets() {
        open()
        click("Info")
        waitFor("Live on Sport1", "Goals in the app", "Matchday 12", "Bundesliga table", "Volksparkstadion", "Anna Roth")
        // Compares horizontal positions in the root to check that the two goal highlights sit side
        // by side in this order.
        fun x(text: String) = rule.onNodeWithText(text).fetchSemanticsNode().positionInRoot.x
        assertTrue(x("Goal by Jonas Berg") < x("Goal by Max Vogel"))
        click("Watch")
        // Robolectric records the started activity instead of opening it, so the button's link can
        // be read back.
        assertEquals("https://example.org/watch/1001", shadowOf(rule.activity).nextStartedActivity.dataString)
        click("Matchday 12")
        // The matchday entry leads away from the match to the competition route.
        until { nav.currentDestination?.route == Routes.COMPETITION }
    }

    @Test
    fun infoTabShowsWhatIsServedOfItsParts() {
        // Without info.json only the highlights appear, and the info parts such as the matchday
        // link stay absent.
        open(dataFolder().also { sample.copyRecursively(it); File(it, "matches/1001/info.json").delete() })
        click("Info")
        waitFor("Goal by Jonas Berg", "Goal by Max Vogel")
        assertFalse("Matchday 12" in texts())
    }

    @Test
    fun tickerTimerFetchesNothingWhileTheActivityIsPaused() {
        open()
        // Resumed once its transition ends
        rule.mainClock.advanceTimeBy(1000)
        until { nav.currentBackStackEntry!!.lifecycle.currentState == Lifecycle.State.RESUMED }
        // Only the activity is paused. Two minutes of clock then bring no ticker request beyond
        // the first.
        rule.activityRule.scenario.moveToState(Lifecycle.State.STARTED)
        idle(120)
        assertEquals(1, requests("ticker"))
        rule.activityRule.scenario.moveToState(Lifecycle.State.RESUMED)
        // Resuming fetches at once, and the next refresh follows within 30 seconds.
        until { requests("ticker") == 2 }
        idle(30)
        until { requests("ticker") == 3 }
    }

    @Test
    fun timersRefreshAtServerRefreshTimesOfTenSecondsOrMore() {
        // The line-up's refresh time drops to 5 s, below the 10-second minimum the test name
        // gives, so the line-up must not be fetched again.
        open(sampleWith("lineup") { it.replace("\"refresh_time\": 60", "\"refresh_time\": 5") })
        // The line-up's refresh time comes with its first result
        until { vm<LineUpViewModel>().listItems.value!!.isNotEmpty() }
        // Over 60 seconds the ticker refreshes twice while the line-up stays at one request.
        idle(30)
        until { requests("ticker") == 2 }
        idle(30)
        until { requests("ticker") == 3 }
        assertEquals(1, requests("lineup"))
    }

    @Test
    fun clickOnAnEntryTracksItWithTheMatchStatus() {
        open()
        // Clicks the substitution, card, goal score and welcome entries in turn; each must log
        // ticker_event_clicked with its type and the match's ids.
        listOf("Leon Kraft", "Max Vogel", "2:1", "Welcome").forEach { click(it) }
        listOf("SUBSTITUTION", "CARD", "GOAL", "WELCOME").forEach {
            assertTrue(it, logged("ticker_event_clicked {$ids, ticker_event_type=$it}"))
        }
    }

    @Test
    fun statisticsLoadWhenActiveAndRefreshSaysWhetherLoaded() {
        open()
        val statistics = vm<StatisticsViewModel>()
        rule.runOnUiThread {
            // Before loadStatistics nothing has loaded, so refresh reports false and fetches
            // nothing.
            assertFalse(statistics.refreshStatistics(true, 2))
            statistics.loadStatistics(competitionId = 1, matchId = 1001)
        }
        click("Statistics")
        waitFor("Possession", "55%", "45%", "Shots", "Corners")
        // The statistics arrive as a single list item holding all rows.
        assertEquals(listOf("StatisticsList"), names(statistics.listItemsLiveData.value!!))
        assertEquals(1, requests("stats"))
        // Once loaded, a refresh returns true and fetches stats again.
        rule.runOnUiThread { assertTrue(statistics.refreshStatistics(true, 2)) }
        until { requests("stats") == 2 }
        assertTrue(logged("refresh {screen=match_stats, $ids}"))
        rule.runOnUiThread { nav.popBackStack() }
        // Leaving the match ends the view model, which removes its observer of statisticsList.
        rule.waitUntil(20000) { !statistics.statisticsList.hasObservers() }
    }

    @Test
    fun lineUpsListFormationsSubstitutionsAndThenTheCoaches() {
        open()
        click("Line-ups")
        waitFor("Hamburg 4-3-3", "Bremen 3-5-2", "Daniel Hofer, Jonas Berg, Timo Lang", "Substitutions", "\u25B2 Leon Kraft", "Coaches", "Tom Richter", "Ole Brandt")
        assertEquals(listOf("HeaderTitle", "LineUpCard", "HeaderTitle", "SubstitutionsCard", "HeaderTitle", "CoachesCard"),
            names(vm<LineUpViewModel>().listItems.value!!))
    }

    @Test
    fun lineUpsOfPlayersInfoImagePlaceholderAndRefreshes() {
        // Removes every formation field and replaces the substitutions part and all after it with
        // an info block. The cards then fall back to the default line-up, followed by an empty
        // state with a Reload button.
        val data = sampleWith("lineup") { it.replace(Regex("\"formation\": \"[^\"]+\",\\s*"), "")
            .replace(Regex("\\{\"type\": \"substitutions\".*"), """{"info": {"title": "More soon", "img": "pitch.png", "cta_button": "Reload"}}""") }
        open(data)
        val lineUp = vm<LineUpViewModel>()
        click("Line-ups")
        // Without formations the players are listed with their numbers.
        waitFor("1 Daniel Hofer", "6 Max Vogel", "Tom Richter")
        // EmptyState comes last, after the coaches, built from the info block.
        assertEquals(listOf("HeaderTitle", "DefaultLineUpCard", "HeaderTitle", "CoachesCard", "EmptyState"), names(lineUp.listItems.value!!))
        click("Reload")
        // Reload fetches the line-up a second time.
        until { requests("lineup") == 2 }
        // The next response holds only an empty substitutions block, which must turn the
        // placeholder on.
        File(data, "matches/1001/lineup.json").writeText("""{"refresh_time": 60, "data": [{"substitutions": {}}]}""")
        rule.runOnUiThread { lineUp.requestRefresh(true, 2) }
        until { lineUp.placeholderVisible.value == true }
        assertTrue(logged("refresh {screen=match_lineup, $ids}"))
        // On another tab two minutes of clock bring no line-up request, so the count stays at
        // three.
        click("Ticker")
        idle(120)
        assertEquals(3, requests("lineup"))
        // resumeRefresh restarts the timer, after which the 60-second refresh time yields a fourth
        // request.
        rule.runOnUiThread { lineUp.resumeRefresh() }
        idle(60)
        until { requests("lineup") == 4 }
    }
}
