/*
 * Shows one match from its route arguments: the score line, a tab row and the chosen tab's list. A
 * LaunchedEffect loads the match, ticker and line-ups once per pair of ids, and statistics load
 * when their tab opens. Every tab draws its list through MatchTabList with its items, refresh flag
 * and refresh action. A lifecycle observer on the entry stops the ticker and statistics timers on
 * pause and restarts them on the next resume.
 */
package com.belderex.app

import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.navigation.NavBackStackEntry
import com.belderex.matchdetails.view_models.LineUpViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.StatisticsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import listitems.ComposableListItem
import navigation.LocalNavController
import navigation.Routes

/**
 * The match route: the match's score above tabs for its infos and highlights, its live ticker (with
 * the count of unread entries), statistics and line-ups. Its view models belong to the route's back
 * stack entry, where the ticker items find them too; their timers run while the screen is resumed.
 */
@Composable
fun MatchScreen(entry: NavBackStackEntry) {
    // Both ids arrive as strings. A missing argument throws at the !!, and a non-numeric value
    // throws NumberFormatException.
    val competitionId = entry.arguments?.getString("competitionId")!!.toInt()
    val matchId = entry.arguments?.getString("matchId")!!.toLong()
    val matchDetailsViewModel: MatchDetailsViewModel = hiltViewModel()
    val tickerViewModel: TickerViewModel = hiltViewModel()
    val statisticsViewModel: StatisticsViewModel = hiltViewModel()
    val lineUpViewModel: LineUpViewModel = hiltViewModel()
    // Keyed on both ids, so another match reloads all three. Statistics are not loaded here.
    LaunchedEffect(competitionId, matchId) {
        matchDetailsViewModel.loadMatch(competitionId, matchId)
        tickerViewModel.fetchCoreData(competitionId = competitionId, matchId = matchId)
        lineUpViewModel.loadLineUp(competitionId = competitionId, matchId = matchId)
    }
    // The timers stop while the screen is paused; once it resumes, the ticker refreshes and they run again
    var paused by rememberSaveable { mutableStateOf(false) }
    DisposableEffect(entry) {
        val observer = LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME && paused) {
                paused = false
                tickerViewModel.restartRefresh()
                statisticsViewModel.startTimer()
            }
            if (event == Lifecycle.Event.ON_PAUSE) {
                paused = true
                tickerViewModel.stopTimer()
                statisticsViewModel.stopTimer()
            }
        }
        entry.lifecycle.addObserver(observer)
        onDispose { entry.lifecycle.removeObserver(observer) }
    }
    // The match is null until the view model has data. While it is null, the score line is skipped
    // and refreshes pass a null status.
    val match = matchDetailsViewModel.match.state(null)?.data
    // The ticker's entries are built while its items are observed.
    tickerViewModel.tickerItems.state(null)
    val unread by tickerViewModel.unreadCountFlow.collectAsState()
    // The ticker tab, index 1, opens first, and the chosen tab survives recreation.
    var tab by rememberSaveable { mutableIntStateOf(1) }
    Column {
        match?.let {
            Text(
                "${it.homeTeam.orEmpty()} ${it.homeScore ?: "-"}:${it.awayScore ?: "-"} ${it.awayTeam.orEmpty()}",
                Modifier.fillMaxWidth().padding(16.dp), textAlign = TextAlign.Center, style = MaterialTheme.typography.h6
            )
        }
        TabRow(tab) {
            // The unread count appears only when it is above zero, for example "Ticker (3)".
            listOf("Info", if (unread > 0) "Ticker ($unread)" else "Ticker", "Statistics", "Line-ups").forEachIndexed { index, title ->
                Tab(tab == index, { tab = index }, text = { Text(title) })
            }
        }
        when (tab) {
            0 -> {
                val context = LocalContext.current
                val navController = LocalNavController.current.navController
                val (info, highlights) = matchDetailsViewModel.info.state(null to emptyList())
                // Items are rebuilt only when info, highlights or the match change. A link opens
                // an ACTION_VIEW intent for its URL, and a competition id opens that competition's
                // route.
                val items = remember(info, highlights, match) {
                    MatchDetailsViewModel.infoItems(context, info, highlights, match?.homeTeam, competitionId,
                        { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it))) }, { navController.navigate(Routes.competition(it)) })
                }
                MatchTabList(items, null) {}
            }
            1 -> {
                val listState = rememberLazyListState()
                // Each scroll event animates the list back to the top. The collection lasts only
                // while the ticker tab is shown.
                LaunchedEffect(listState) { tickerViewModel.scrollEvents.collect { listState.animateScrollToItem(0) } }
                MatchTabList(tickerViewModel.tickerEntries.state(null), tickerViewModel.loadingState.state(null), listState) {
                    tickerViewModel.refresh(true, match?.status)
                }
            }
            2 -> {
                // The effect restarts whenever the tab is entered again, so statistics are marked
                // active and reloaded each time.
                LaunchedEffect(Unit) {
                    statisticsViewModel.setActive(true)
                    statisticsViewModel.loadStatistics(competitionId = competitionId, matchId = matchId)
                }
                val items = statisticsViewModel.listItemsLiveData.state(null)?.filterIsInstance<ComposableListItem>()
                MatchTabList(items, statisticsViewModel.refreshingLiveData.state(null)) { statisticsViewModel.refreshStatistics(true, match?.status) }
            }
            else -> {
                // Line-up refreshes run only while this tab is shown. Leaving the tab or the
                // screen pauses them.
                DisposableEffect(Unit) {
                    lineUpViewModel.resumeRefresh()
                    onDispose { lineUpViewModel.pauseRefresh() }
                }
                // While the placeholder flag is true the list is null and nothing is listed. A
                // null flag still shows the items.
                val items = lineUpViewModel.listItems.state(null).takeIf { lineUpViewModel.placeholderVisible.state(null) != true }
                MatchTabList(items, lineUpViewModel.refreshing.state(null)) { lineUpViewModel.requestRefresh(true, match?.status) }
            }
        }
    }
}

/** A tab's items; pulling the list down refreshes them. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
private fun MatchTabList(
    items: List<ComposableListItem>?,
    refreshing: Boolean?,
    state: LazyListState = rememberLazyListState(),
    onRefresh: () -> Unit,
) {
    // Only a true refreshing flag shows the indicator; null counts as not refreshing.
    val refreshState = rememberPullRefreshState(refreshing == true, onRefresh)
    ReloadsOnListAction(onRefresh)
    Box(Modifier.pullRefresh(refreshState)) {
        LazyColumn(Modifier.fillMaxSize(), state) {
            // Items are keyed by their own key() and grouped by content type for reuse. A null
            // list shows as empty, and duplicate keys would make LazyColumn throw.
            items(items.orEmpty(), key = { it.key() }, contentType = { it.getContentType() }) { it.ListComposable() }
        }
        PullRefreshIndicator(refreshing == true, refreshState, Modifier.align(Alignment.TopCenter))
    }
}
