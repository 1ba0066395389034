/*
 * Wires the three feed screens to their Hilt view models and draws each through RefreshableList
 * with items, a loading flag and a refresh action. Every screen starts loading in a LaunchedEffect
 * keyed on its view model, so loading runs once per instance. The home and team screens tie
 * pausing or their timers to the lifecycle's resume and pause.
 */
package com.belderex.app

import androidx.compose.foundation.layout.Column
import androidx.compose.material.Tab
import androidx.compose.material.TabRow
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.LifecycleResumeEffect
import com.belderex.homefeature.viewmodels.FavoriteMatchesViewModel
import com.belderex.homefeature.viewmodels.HomePageViewModel
import com.belderex.homefeature.viewmodels.ThemeSettingsTeamViewModel
import com.belderex.homefeature.viewmodels.TodayViewModel
import com.belderex.homefeature.viewmodels.TomorrowViewModel
import com.belderex.homefeature.viewmodels.YesterdayViewModel
import hometab.HomeDayTab
import listitems.ComposableListItem
import listitems.ListItemGenerator
import resource.Resource

/** The home feed: the sections of the core data's home structure; its sections pause while it is not shown. */
@Composable
fun HomeScreen() {
    val context = LocalContext.current.applicationContext
    val home: HomePageViewModel = hiltViewModel()
    val today: TodayViewModel = hiltViewModel()
    LaunchedEffect(home) { home.initialize(context, today) }
    // pauseItems runs on pause and also when the effect leaves composition, so the sections stop
    // when the screen is covered or removed. resumeItems runs on every resume.
    LifecycleResumeEffect(key1 = home) {
        home.resumeItems()
        onPauseOrDispose { home.pauseItems() }
    }
    RefreshableList(home.getResults().state(emptyList()), home.getLoading().state(false)) { home.refresh(context, "home") }
}

/** The day tabs, at [initialTab] (0 yesterday, 1 today, 2 tomorrow); today's can show only the running matches. */
@Composable
fun DaysScreen(initialTab: Int?) {
    // hiltViewModel returns the same instance per class and owner across recompositions, so each
    // day keeps its data when tabs switch.
    val days = listOf(hiltViewModel<YesterdayViewModel>(), hiltViewModel<TodayViewModel>(), hiltViewModel<TomorrowViewModel>())
    // The tab index survives recreation. A null start tab uses today's ordinal as the index, so
    // the order of DayType has to match this list.
    var tab by rememberSaveable { mutableIntStateOf(initialTab ?: HomeDayTab.DayType.TODAY.ordinal) }
    val day = days[tab]
    // The effect is keyed on the selected day, so load runs each time a tab is selected, including
    // on a return to an earlier tab.
    LaunchedEffect(day) { day.load() }
    Column {
        TabRow(tab) {
            days.forEachIndexed { index, dayViewModel ->
                Tab(index == tab, { tab = index }, text = { Text(dayViewModel.dayType.name.lowercase().replaceFirstChar(Char::uppercase)) })
            }
        }
        if (day is TodayViewModel) {
            TextButton({ day.refreshWithOrigin() }) { Text(if (day.liveFilter.state(false)) "Live ✓" else "Live") }
        }
        // Loading shows only while the day's data has LOADING status. No data yet counts as not
        // loading.
        val loading = day.singleDayData.state(null)?.status == Resource.Companion.Status.LOADING
        RefreshableList(day.items.state(emptyList()), loading) { day.refresh() }
    }
}

/** The matches of the user's team, refreshed by their timer while shown. */
@Composable
fun TeamMatchesScreen() {
    val matches: FavoriteMatchesViewModel = hiltViewModel()
    // This is requested only so the view model exists for this screen's owner; the value is not
    // used.
    hiltViewModel<ThemeSettingsTeamViewModel>()
    val generator = remember { ListItemGenerator() }
    LaunchedEffect(matches) { matches.requestCoreData() }
    LifecycleResumeEffect(key1 = matches) {
        matches.startRefresh()
        onPauseOrDispose { matches.stopRefresh() }
    }
    val data = matches.matchesLiveData.state(null)
    // The generator is remembered once, and items are rebuilt only when the matches data changes.
    val items = remember(data) { generator.generate(data?.data, null, "team_matches") }
    RefreshableList(items, matches.loadingLiveData.state(false)) { matches.refreshData(true) }
}
