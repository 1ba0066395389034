/*
 * Builds the competition screen on one CompetitionScreenViewModel: it asks for a reload, collects
 * the UI state, and draws a tab row with the chosen page below. Table and scorers pages get their
 * own Hilt view models and load when first composed. News and highlights share PagedPage, whose
 * callbacks lead back to the screen's view model. The selected tab lives only in composition.
 */
package com.belderex.app

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.belderex.competitionfeature.compose.CompetitionPage
import com.belderex.competitionfeature.compose.CompetitionScreenViewModel
import com.belderex.competitionfeature.view_models.ScorersViewModel
import com.belderex.competitionfeature.view_models.TableViewModel
import listitems.ComposableListItem
import tablestate.LocalExtendedState

/**
 * The competition screen: competition id's pages as tabs (-1: the remote-config default page),
 * opened at the page the view model scrolls to; each page lists its items.
 */
@Composable
fun CompetitionScreen(id: Int) {
    val viewModel: CompetitionScreenViewModel = hiltViewModel()
    // The effect is keyed on id, so the reload runs once per competition and again only when the
    // id changes, not on recomposition.
    LaunchedEffect(id) { viewModel.reload(id, false, false, false, false) }
    val state by viewModel.getUiState().collectAsState()
    // Nothing is drawn until the state is ready with at least one page, which also keeps the
    // clamped index below valid.
    if (!state.isReady || state.pages.isEmpty()) return
    // The selection resets whenever the page list changes. The scroll index is clamped: with three
    // pages, 5 selects tab 2 and -1 selects tab 0.
    var selected by remember(state.pages) { mutableIntStateOf(state.scrollIndex.coerceIn(0, state.pages.lastIndex)) }
    Column {
        Text(state.title, Modifier.padding(16.dp, 12.dp), style = MaterialTheme.typography.h6)
        TabRow(selectedTabIndex = selected) {
            state.pages.forEachIndexed { index, page ->
                Tab(selected = index == selected, onClick = { selected = index }, text = { Text(page.trackingName()) })
            }
        }
        // The object pages are matched by equality and the news and highlights pages by type, so
        // page is smart-cast inside their callbacks.
        when (val page = state.pages[selected]) {
            CompetitionPage.OverviewPage -> ItemList(emptyList())
            CompetitionPage.TablePage -> TablePage(state.pageNumber)
            CompetitionPage.ScorersPage -> ScorersPage(state.pageNumber)
            is CompetitionPage.NewsPage -> PagedPage(state.news.items, { page.onResume(page); page.trackPage(page, "") },
                { viewModel.onRefresh(page, true) }, { viewModel.loadNextPage(page) })
            is CompetitionPage.HighlightsPage -> PagedPage(state.highlights.items, { page.onResume(page); page.trackPage(page, "") },
                { viewModel.onRefresh(page, true) }, { viewModel.loadNextPage(page) })
        }
    }
}

/** A page of news or highlights: its first page loads on resume, "More" loads the next one. */
@Composable
private fun PagedPage(items: List<ComposableListItem>, onResume: () -> Unit, onRefresh: () -> Unit, onNextPage: () -> Unit) {
    // onResume runs on every resume of the host lifecycle, not only the first, so coming back to
    // the screen calls it again. Nothing is done on pause.
    LifecycleResumeEffect(Unit) {
        onResume()
        onPauseOrDispose { }
    }
    Column {
        TextButton(onRefresh) { Text("Refresh") }
        // weight with fill set to false lets the list take only the height it needs, at most the
        // space left between the two buttons.
        ItemList(items, Modifier.weight(1f, fill = false))
        TextButton(onNextPage) { Text("More") }
    }
}

/** The competition's tables, in the layout that fits the width. */
@Composable
private fun TablePage(competitionId: Int) {
    val viewModel: TableViewModel = hiltViewModel()
    LaunchedEffect(competitionId) {
        // The extended flag is set from remote config (1 means extended) before the tables are
        // requested.
        viewModel.setExtended(viewModel.getRemoteConfigInt() == 1)
        viewModel.loadTables(competitionId = competitionId)
    }
    val items by viewModel.tableItems.asFlow().collectAsState(emptyList())
    val extendedState by viewModel.extendedStateFlow.collectAsState()
    BoxWithConstraints {
        // The width is reported on the first layout and again whenever it changes, for example on
        // rotation.
        LaunchedEffect(maxWidth) { viewModel.onWidthChanged(maxWidth) }
        Column {
            Row {
                TextButton({ viewModel.refreshTables(true) }) { Text("Refresh") }
                TextButton({ viewModel.toggleExtended() }) { Text(if (extendedState.extended) "Default" else "Extended") }
            }
            // The extended state is provided as a composition local, so items below can read it
            // without a parameter.
            CompositionLocalProvider(LocalExtendedState provides extendedState) { ItemList(items) }
        }
    }
}

/** The competition's scorers. */
@Composable
private fun ScorersPage(competitionId: Int) {
    val viewModel: ScorersViewModel = hiltViewModel()
    LaunchedEffect(competitionId) { viewModel.getScorers(competitionId = competitionId) }
    val items by viewModel.scorerItems.asFlow().collectAsState(emptyList())
    Column {
        TextButton({ viewModel.refresh(true) }) { Text("Refresh") }
        // Only entries that are ComposableListItems are shown, and any other kind is dropped.
        ItemList(items.filterIsInstance<ComposableListItem>())
    }
}
