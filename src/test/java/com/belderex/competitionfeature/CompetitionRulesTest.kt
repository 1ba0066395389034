/*
 * Checks the competition screen's page list and paging, the table's item list and width-based
 * layout, and the scorers' list, each against a local data server that serves JSON files written
 * by the test. Each test builds MainActivity lazily through Robolectric and takes activity-scoped
 * view models from it, so calls within one test share instances until the view model store is
 * cleared. Loads are awaited by polling state. Timed refreshes are fired by advancing the main
 * looper's clock. Analytics are checked as log messages under the "Analytics" tag, and the
 * server's recorded requests tell how many loads reached it.
 */
package com.belderex.competitionfeature

import android.os.Looper
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.*
import com.belderex.competitionfeature.compose.*
import com.belderex.competitionfeature.view_models.*
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.models.Scorer
import com.belderex.core.models.news.NewsArticle
import com.belderex.ui.list_items.news.NewsListItem
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import resource.Resource.Companion.Status
import scoreritems.*
import server.DataServer
import state.CompetitionUiState
import tableitem.*
import tablestate.ExtendedState.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File
import java.time.Duration

/** Rules of the competition's pages, table and scorers, over the stand-in server. */
@RunWith(AndroidJUnit4::class)
class CompetitionRulesTest {
    /**
     * Competition 5 has flags for scorers, news and highlights but no has_table, and the first
     * test expects no table page for it.
     */
    private val core = """{"competitions":[{"id":5,"name":"Cup","has_scorers":true,"has_news":true,"has_highlights":true}]}"""
    /**
     * Wraps one article as the only news item of a data list, which is the shape of each news and
     * highlights page file below.
     */
    private fun news(n: String) = """{"data":[{"type":"news","news":$n}]}"""
    /**
     * Lazy, so the activity is built only when a test first needs it; JUnit makes a new test
     * instance per method, so tests never share it.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private inline fun <reified T : ViewModel> vm() = ViewModelProvider(activity)[T::class.java]
    private fun analytics() = ShadowLog.getLogsForTag("Analytics").map { it.msg }
    /**
     * Runs the main-looper tasks that fall due within the given span of simulated time, which is
     * how the tests trigger refresh timers without real waiting.
     */
    private fun idleFor(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    /**
     * Counts requests whose path holds "/7/", the competition id that the table and scorers tests
     * load.
     */
    private fun DataServer.loads() = requests.count { "/7/" in it }

    @Test
    fun pagesFollowTheRemoteConfigOrderAndTheCompetitionsContent() {
        // Remote config defaults are process-wide, so the finally block restores the usual ones
        // even when an assertion fails.
        try {
            val data = dataFolder("core_data.json" to core)
            startDataServer(data).use {
                val vm = vm<CompetitionScreenViewModel>()
                // The order names "bogus", which is no page, and "table", which core data does not
                // enable; the assertion below expects both dropped and the rest kept in the given
                // order.
                FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("competition_page_order" to "news,bogus,table,highlights,scorers,overview"))
                vm.reload(5, true, true, false, true)
                waitUntil { vm.getUiState().value.isReady }
                with(vm.getUiState().value) {
                    assertEquals(listOf("news", "highlights", "scorers", "overview"), pages.map { it.trackingName() })
                    // The 2 matches the index of "scorers" in the page list just asserted.
                    assertEquals(Triple("Cup", 5, 2), Triple(title, pageNumber, scrollIndex))
                }
                // Id 6 is not in core data, so the state is expected to go back to the default
                // CompetitionUiState.
                vm.reload(6, false, false, false, false)
                waitUntil { vm.getUiState().value == CompetitionUiState() }
                // Forces a fresh core data fetch and waits for its success, then sleeps 200 ms and
                // drains the main looper so work posted after the fetch has run before anything is
                // asserted.
                val coreDataAgain = { vm.configRepository.reloadCoreData(true); waitUntil { vm.configRepository.coreData.value?.status == Status.SUCCESS }; Thread.sleep(200); idleFor(0) }
                val states = mutableListOf<CompetitionUiState>()
                // Unconfined runs the collector at once on the calling thread, so the current
                // state is recorded first and every emission during the reload is captured.
                val watch = CoroutineScope(Dispatchers.Unconfined).launch { vm.getUiState().collect { states += it } }
                coreDataAgain()
                watch.cancel()
                // Only the default state was seen, so reloading core data while an unknown id is
                // selected emits nothing new.
                assertEquals(listOf(CompetitionUiState()), states)
                vm.reload(5, false, false, false, false)
                waitUntil { vm.getUiState().value.isReady }
                // The next fetch will name competition 5 "League" instead of "Cup".
                File(data, "core_data.json").writeText(core.replace("Cup", "League"))
                // Clearing the store calls onCleared while vm still points to the view model; the
                // title check below expects it to stop following core data updates.
                activity.viewModelStore.clear()
                coreDataAgain()
                assertEquals("Cup", vm.getUiState().value.title)
            }
        } finally {
            FirebaseRemoteConfig.getInstance().setDefaultsAsync(FirebaseRemoteConfigWrapper.DEFAULTS)
        }
    }

    @Test
    fun newsAndHighlightsAppendPagesWithTheDividerRuleAndFallBackToTheKeptPage() {
        val a = """{"id":1,"title":"A","news_size":0}"""
        val b = """{"id":2,"title":"B","news_size":1}"""
        // News page 0 serves A and page 1 serves B; highlights serve them the other way round.
        val server = startDataServer(dataFolder("core_data.json" to core, *listOf("news/0" to a, "news/1" to b, "highlights/0" to b,
            "highlights/1" to a).map { (path, n) -> "competitions/5/$path.json" to news(n) }.toTypedArray()))
        val vm = vm<CompetitionScreenViewModel>()
        val state = { vm.getUiState().value }
        vm.reload(5, false, false, false, false)
        waitUntil { state().isReady }
        // The casts below expect the news page to come before the highlights page in the default
        // order.
        val pages = state().pages.filter { it is CompetitionPage.NewsPage || it is CompetitionPage.HighlightsPage }
        (pages[0] as CompetitionPage.NewsPage).run { onResume(this) }
        (pages[1] as CompetitionPage.HighlightsPage).run { onResume(this) }
        // Resuming each page loads its page 0.
        waitUntil { state().news.page == 0 && state().highlights.page == 0 }
        pages.forEach { vm.loadNextPage(it) }
        waitUntil { state().news.page == 1 && state().highlights.page == 1 }
        val itemA = NewsListItem(NewsArticle(1, "A", newsSize = 0), "", false)
        val itemB = NewsListItem(NewsArticle(2, "B"), "", false)
        // Among the news items only the appended B gets a divider, while the highlights list, with
        // the same two articles, has none.
        assertEquals(listOf(itemA, itemB.copy(showDivider = true)), state().news.items)
        assertEquals(listOf(itemB, itemA), state().highlights.items)
        // There is no news/2 file, so this load fails, and the assertion below shows that page 1
        // and both items are kept.
        vm.loadNextPage(pages[0])
        waitUntil { state().news.resource.status == Status.ERROR }
        assertEquals(1 to 2, state().news.page to state().news.items.size)
        // With the server closed, the refresh also fails.
        server.close()
        vm.onRefresh(pages[0], true)
        // The refresh resets the page to 0 even though it fails, and the list falls back to A, the
        // item of page 0 loaded earlier.
        waitUntil { state().news.page == 0 && state().news.resource.status == Status.ERROR }
        assertEquals(listOf(itemA), state().news.items)
        // Events with an origin, apart from the home screen, are cut to the part from the screen
        // name up to ", server_page=5", e.g. "news, origin=refresh, page=0". They are sorted
        // because the news and highlights loads may log in either order.
        assertEquals(listOf("highlights, origin=next_page, page=1", "news, origin=next_page, page=1", "news, origin=refresh, page=0"),
            analytics().filter { "origin" in it && "screen=home" !in it }.map { it.substringAfter("screen=").substringBefore(", server_page=5") }.sorted())
    }

    @Test
    fun tableListsEntriesAndRefreshesOnRequestAndAtTheServersRefreshTime() {
        // Builds one table row with the given position.
        val row = { p: Int -> """{"title":"T","position":$p,"team_name":"T$p"}""" }
        // The refresh_time of 10 is later matched by 10 s of looper time. The data holds a header,
        // a table of two rows, a table of one row, two punishments and one legend entry.
        val table = """{"refresh_time":10,"data":[{"type":"header"},{"table":[${row(1)},${row(2)}]},{"table":[${row(1)}]},
            {"punishments":[{"team_name":"X","points":1},{"team_name":"Y","points":2}]},{"legend":[{"color":"#00FF00","text":"Up"}]}]}"""
        startDataServer(dataFolder("competitions/7/table.json" to table)).use { server ->
            val vm = vm<TableViewModel>()
            vm.loadTables(competitionId = 7)
            waitUntil { vm.tableItems.value!!.isNotEmpty() }
            val items = vm.tableItems.value!!
            // Class names lose "Item" and then "List", so PunishmentsCardListItem reads
            // PunishmentsCard. Each table gets its own TableHeader, each punishment its own card,
            // and a HeaderTitle opens the tables, the punishments and the legend.
            assertEquals("HeaderTitle TableHeader TableRow TableRow TableHeader TableRow HeaderTitle PunishmentsCard PunishmentsCard HeaderTitle Legend",
                items.joinToString(" ") { it.javaClass.simpleName.removeSuffix("Item").removeSuffix("List") })
            // Only the second table's header has body true.
            assertEquals(listOf(false, true), items.filterIsInstance<TableHeaderItem>().map { it.body })
            // Only the second row of the first table is marked true; the one-row table's row is
            // false.
            assertEquals(listOf(1 to false, 2 to true, 1 to false), items.filterIsInstance<TableRowItem>().map { it.position to it.isFirst })
            // Punishment cards are numbered 0 and 1 in order.
            assertEquals(listOf(0, 1), items.filterIsInstance<PunishmentsCardListItem>().map { it.index })

            vm.refreshTables(true)
            // A requested refresh raises the loading flag and makes a second request.
            waitUntil { vm.loadingLiveData.value == true && server.loads() == 2 }
            assertEquals("element {screen=competition_standings, element=refresh, competition_id=7, state=default}", analytics().last())
            // Advancing 200 ms per poll lets the posted end of loading run until the flag drops.
            waitUntil { idleFor(200); vm.loadingLiveData.value == false }
            // 10 s equals the served refresh_time, so the timer reload makes a third request.
            idleFor(10_000)
            waitUntil { server.loads() == 3 }
            // Only the requested refresh is tracked, and the timer reload logs no refresh element
            // event.
            assertEquals(1, analytics().count { "element=refresh" in it })

            // tableData is private, so it is read by reflection; after the store is cleared it
            // must have no observers left.
            val source = TableViewModel::class.java.getDeclaredField("tableData").apply { isAccessible = true }.get(vm) as LiveData<*>
            activity.viewModelStore.clear()
            assertFalse(source.hasObservers())
        }
    }

    @Test
    fun tableLayoutFollowsTheWidthBandAndTheExtendedFlag() {
        val vm = vm<TableViewModel>()
        vm.setExtended(true)
        vm.setExtended(false)
        assertEquals(Large(true), vm.extendedStateFlow.value)
        // Widths in dp map as 400 to Large(true), 350 to Medium(true), 300 to Small(true), 600 to
        // ExtraLarge and 200 to ExtraSmall. After passing through those two flagless bands, 300
        // gives Small(false).
        assertEquals(listOf(Large(true), Medium(true), Small(true), ExtraLarge, ExtraSmall, Small(false)),
            listOf(400, 350, 300, 600, 200, 300).map { vm.onWidthChanged(it.dp); vm.extendedStateFlow.value })
        // Toggling turns Small(false) into Small(true) and logs a filter event with
        // state=extended.
        vm.toggleExtended()
        assertEquals(Small(true), vm.extendedStateFlow.value)
        assertEquals("element {screen=competition_standings, element=filter, state=extended}", analytics().last())
    }

    @Test
    fun scorersMarkSharedPositionsAndRefreshOnRequestAndOnTimerTicks() {
        // B and C share 3 goals.
        val scorers = listOf(Scorer(1, "A", goals = 5), Scorer(2, "B", goals = 3), Scorer(2, "C", goals = 3))
        startDataServer(dataFolder("competitions/7/scorers.json" to """{"refresh_time":10,"data":[{"scorers":${Gson().toJson(scorers)}}]}""")).use { server ->
            val vm = vm<ScorersViewModel>()
            vm.getScorers(competitionId = 7)
            waitUntil { vm.scorerItems.value!!.isNotEmpty() }
            // The tied B and C are both marked true, while the second argument runs 1, 0 and -1
            // over the three rows.
            assertEquals(listOf(ScorerHeaderItem("scorer_header"), ScorerItem(scorers[0], 1, false), ScorerItem(scorers[1], 0, true), ScorerItem(scorers[2], -1, true)),
                vm.scorerItems.value)
            val loading = mutableListOf<Boolean>()
            vm.loadingState.observeForever { loading += it }
            vm.refresh(true)
            // dropWhile skips any leading false, so the requested refresh must yield exactly one
            // true followed by one false.
            waitUntil { server.loads() == 2 && loading.dropWhile { !it } == listOf(true, false) }
            assertEquals("refresh {screen=competition_scorers, competition_id=7}", analytics().last())
            // 10 s is the served refresh_time, so the timer reload makes the third request.
            idleFor(10_000)
            waitUntil { server.loads() == 3 }
            // The loading list is unchanged, so the timer reload does not raise the loading flag.
            assertEquals(listOf(true, false), loading.dropWhile { !it })
        }
    }
}
