/*
 * The app's screen scaffold, plus the lists the screens draw. AppNavigation hosts every route in a
 * NavHost between a top bar and a bottom bar. It provides the navigator and the current route, as
 * the page name, to all screens as composition locals. Screens draw lists through ItemList, which
 * scrolls back to the top on request, or RefreshableList, which adds pull-to-refresh and also
 * reloads when the page's list action asks. ReloadsOnListAction looks up its screen state by the
 * page name that AppNavigation provides, so it must be composed beneath it.
 */
package com.belderex.app

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.BottomNavigation
import androidx.compose.material.BottomNavigationItem
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.material.TextButton
import androidx.compose.material.TopAppBar
import androidx.compose.material.pullrefresh.PullRefreshIndicator
import androidx.compose.material.pullrefresh.pullRefresh
import androidx.compose.material.pullrefresh.rememberPullRefreshState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.asFlow
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel
import com.belderex.ui.universal_list.UniversalListViewModel
import homeitems.MoreItem
import kotlinx.coroutines.flow.drop
import listitems.ComposableListItem
import locals.LocalPageName
import navigation.AppNavigator
import navigation.LocalNavController
import navigation.Routes

/** The screens and the bottom bar that reaches home, days and news; onRouteChange hears each route shown. */
@Composable
fun AppNavigation(navController: NavHostController = rememberNavController(), onRouteChange: (String) -> Unit = {}) {
    // A state read, so navigating recomposes the bars and the provided page name.
    val current by navController.currentBackStackEntryAsState()
    val route = current?.destination?.route
    // Keyed by the route, so each route is reported once when it appears, not on every
    // recomposition; a null route, before any destination is shown, is skipped.
    LaunchedEffect(route) { route?.let(onRouteChange) }
    Scaffold(
        topBar = { AppBar { navController.navigate(Routes.TEAM_MATCHES) } },
        bottomBar = {
            BottomNavigation {
                // The destructured route shadows the outer one; a tab is selected when the shown
                // destination's route equals the tab's route.
                listOf(Routes.HOME to "Home", Routes.DAYS to "Days", Routes.NEWS to "News").forEach { (route, label) ->
                    BottomNavigationItem(
                        selected = current?.destination?.route == route,
                        onClick = {
                            navController.navigate(route) {
                                // Everything above home is cleared before the tab is pushed, so
                                // switching tabs does not stack screens: home, then days, then
                                // news leaves home and news on the stack.
                                popUpTo(Routes.HOME)
                                // Tapping the tab already on top does not push a second copy of
                                // it.
                                launchSingleTop = true
                            }
                        },
                        icon = {},
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { padding ->
        CompositionLocalProvider(LocalNavController provides AppNavigator(navController), LocalPageName provides route.orEmpty()) {
            // The Scaffold's padding keeps screens clear of the top and bottom bars.
            NavHost(navController, startDestination = Routes.HOME, modifier = Modifier.padding(padding)) {
                composable(Routes.HOME) { HomeScreen() }
                // The saved state handle holds no day tab unless something has set one, and then
                // null is passed.
                composable(Routes.DAYS) { DaysScreen(it.savedStateHandle[MoreItem.DAY_TAB]) }
                composable(Routes.TEAM_MATCHES) { TeamMatchesScreen() }
                composable(Routes.MATCH) { MatchScreen(it) }
                // A missing id, or one that is not a number, gives -1.
                composable(Routes.COMPETITION) { CompetitionScreen(it.arguments?.getString("id")?.toIntOrNull() ?: -1) }
                composable(Routes.NEWS) { NewsOverviewScreen() }
                // The route must carry categoryId as an integer string; otherwise this throws.
                composable(Routes.CATEGORY_NEWS) { CategoryNewsScreen(it.arguments?.getString("categoryId")!!.toInt()) }
                composable(Routes.ARTICLE) { ArticleScreen(it.arguments?.getString("id")!!.toInt()) }
                // MainActivity's video overlay (NewsVideoController) shows the player full size on this route
                composable(Routes.VIDEO) { }
                // The route must carry a trigger.
                composable(Routes.PAYWALL) { PaywallScreen(it.arguments?.getString("trigger")!!) }
            }
        }
    }
}

/** The app's name, with the favourite team as its action while the team is to be shown; a click on it runs onTeamClick. */
@Composable
fun AppBar(viewModel: FavoriteTeamAppBarActionViewModel = hiltViewModel(), onTeamClick: () -> Unit) {
    TopAppBar(title = { Text(stringResource(R.string.app_name)) }, actions = {
        if (viewModel.showTeamPreference.value) {
            // White content keeps the button readable on the app bar.
            TextButton(onTeamClick, colors = ButtonDefaults.textButtonColors(contentColor = Color.White)) {
                // The team image is used only as the content description of a grey placeholder
                // box.
                val image = viewModel.themeTeamImage()
                Box(Modifier.size(24.dp).background(Color.LightGray).semantics { contentDescription = image })
                Text(viewModel.themeTeamName(), Modifier.padding(start = 8.dp))
            }
        }
    })
}

/** A screen's list: each item draws itself, keyed by its key and content type. */
@Composable
fun ItemList(items: List<ComposableListItem>, modifier: Modifier = Modifier) {
    // Remembered, so the scroll position survives recomposition; ScrollsToTop animates this same
    // state to item 0.
    val state = rememberLazyListState()
    ScrollsToTop(state)
    LazyColumn(modifier, state) {
        // Keys must be unique within a list, and they let rows keep their state when items move;
        // the content type lets rows of the same kind reuse each other's composition.
        items(items, key = { it.key() }, contentType = { it.getContentType() }) { it.ListComposable() }
    }
}

/** A screen's list that the user pulls down to refresh. */
@OptIn(ExperimentalMaterialApi::class)
@Composable
fun RefreshableList(items: List<ComposableListItem>, refreshing: Boolean, modifier: Modifier = Modifier, onRefresh: () -> Unit) {
    // The refreshing flag drives the indicator; onRefresh runs when a pull is released past the
    // threshold.
    val state = rememberPullRefreshState(refreshing, onRefresh)
    // The page's list action can trigger the same refresh as a pull.
    ReloadsOnListAction(onRefresh)
    Box(modifier.pullRefresh(state)) {
        ItemList(items, Modifier.fillMaxSize())
        // Drawn after the list, so the indicator sits on top of it.
        PullRefreshIndicator(refreshing, state, Modifier.align(Alignment.TopCenter))
    }
}

/** Runs onReload each time the page's list action (as an empty state's button) asks its content to reload. */
@Composable
fun ReloadsOnListAction(onReload: () -> Unit) {
    // The screen state is found by LocalPageName, which is the current route as provided by
    // AppNavigation.
    val reloads = hiltViewModel<UniversalListViewModel>().getScreenState(LocalPageName.current).reloads
    // The collector started below always calls the newest onReload without having to be restarted.
    val reload by rememberUpdatedState(onReload)
    // The first value collected is skipped, so only later values run onReload; with a flow that
    // replays its current value on collection, that first value is not a new request.
    LaunchedEffect(reloads) { reloads.drop(1).collect { reload() } }
}

/** The LiveData's value, observed while this is composed; initial until it has one. */
@Composable
fun <T> LiveData<out T>.state(initial: T): T = remember(this) { asFlow() }.collectAsState(value ?: initial).value
