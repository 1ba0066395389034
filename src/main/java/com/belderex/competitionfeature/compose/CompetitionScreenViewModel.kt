/*
 * Drives a competition screen as one CompetitionUiState flow. reload resolves which competition to
 * show, prepares ads and collects core data to build the ordered page list and the starting scroll
 * position. The news and highlights feeds load page by page through their repositories and append
 * each result to the items already in state, while a refresh clears them and starts again from
 * page 0. The news and highlights page objects get this class's onResume and trackPage, so the UI
 * can start loads and analytics through them. Requests run on a private scope, and the fetches are
 * launched in viewModelScope and joined.
 */
package com.belderex.competitionfeature.compose

import base.BaseViewModel
import android.content.SharedPreferences
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.belderex.core.AatKitService
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.GlobalAdsRepository
import com.belderex.ui.list_items.news.NewsListItem
import resource.Resource
import listitems.ComposableListItem
import listitems.ListItemGenerator
import remoteconfig.RemoteConfigHelper
import repositories.ConfigRepository
import state.CompetitionUiState
import repository.CompetitionHighlightsRepository
import repository.CompetitionNewsRepository
import analytics.Analytics
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class CompetitionScreenViewModel @Inject constructor(
    private val firebaseRemoteConfig: FirebaseRemoteConfigWrapper,
    val aatKitService: AatKitService,
    private val sharedPreferences: SharedPreferences,
    val configRepository: ConfigRepository,
    private val analytics: Analytics,
    private val globalAdsRepository: GlobalAdsRepository,
    private val remoteConfigHelper: RemoteConfigHelper,
    private val competitionNewsRepository: CompetitionNewsRepository,
    private val competitionHighlightsRepository: CompetitionHighlightsRepository,
    private val listGenerator: ListItemGenerator,
) : BaseViewModel() {

    /**
     * SupervisorJob keeps one failing launch from cancelling the other loads in this scope. One
     * thread at a time runs it, so the load guards below are checked and set without a race.
     */
    @OptIn(ExperimentalCoroutinesApi::class)
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default.limitedParallelism(1))

    // -1 is default value
    private val currentPageNumber: MutableLiveData<Int> = MutableLiveData(-1)

    /**
     * Single source of truth for the screen, exposed read-only through getUiState; reload replaces
     * it wholesale, while the feed loaders change only their own news or highlights slice with
     * update.
     */
    private val uiState = MutableStateFlow(CompetitionUiState())
    /**
     * Each of these three fields holds only the latest launch of its kind; the loaders read theirs
     * to skip a new fetch while the previous one has not completed.
     */
    private var newsJob: Job? = null
    private var highlightsJob: Job? = null
    private var coreDataJob: Job? = null

    /**
     * Has no replay, so an emit that happens while nothing is collecting is dropped rather than
     * kept for a later collector.
     */
    val reloadEvents = MutableSharedFlow<Unit>()

    /**
     * Called with the competition id and at most one meaningful scroll target; later calls restart
     * the core data collection for the new id.
     */
    fun reload(pageNumber: Int, scrollToTable: Boolean, scrollToScorers: Boolean, scrollToNews: Boolean, scrollToHighlights: Boolean) {
        // -1 means: use the default page from the remote config
        val defaultPageNumber = if (pageNumber == -1) remoteConfigHelper.getDefaultPage().toInt() else pageNumber
        currentPageNumber.value = defaultPageNumber
        scope.launch {
            // Waits for the ad preparation to finish before logging the open event, and that event
            // is logged on the main thread.
            globalAdsRepository.prepareAds(defaultPageNumber).join()
            withContext(Dispatchers.Main) {
                aatKitService.logEvent("open-competition")
            }
        }
        // Cancels the collector from any earlier reload so two collectors never emit competing
        // states for different ids.
        coreDataJob?.cancel()
        coreDataJob = scope.launch {
            // Publishes a not-ready state carrying only the page number first, so stale pages from
            // a previous competition are cleared before core data arrives.
            uiState.emit(CompetitionUiState(pageNumber = defaultPageNumber))
            val pageOrder = remoteConfigHelper.getPageOrder()
            // Keeps collecting, so every new core data value rebuilds the pages and emits a fresh
            // state, not only the first one.
            configRepository.observeCoreData().asFlow().map { it.data }.collect { coreData ->
                val competition =
                    coreData?.competitions?.find { it.id == defaultPageNumber }
                if (competition != null) {
                    val pages = mutableListOf<CompetitionPage>()
                    // Pages follow the remote-config order and are filtered by the competition's
                    // feature flags; names matching no case are skipped.
                    pageOrder.forEach {
                        when (it) {
                            CompetitionPage.OverviewPage.trackingName() -> pages.add(CompetitionPage.OverviewPage)
                            CompetitionPage.TablePage.trackingName() -> if (competition.hasTable) pages.add(CompetitionPage.TablePage)
                            CompetitionPage.ScorersPage.trackingName() -> if (competition.hasScorers) pages.add(CompetitionPage.ScorersPage)
                            // A fresh NewsPage is built here only to read its tracking name for
                            // the match; the page actually added carries the callbacks.
                            CompetitionPage.NewsPage().trackingName() -> {
                                if (competition.hasNews) {
                                    pages.add(CompetitionPage.NewsPage(onResume = this@CompetitionScreenViewModel::onResume, trackPage = this@CompetitionScreenViewModel::trackPage))
                                }
                            }
                            CompetitionPage.HighlightsPage().trackingName() -> {
                                if (competition.hasHighlights) {
                                    pages.add(CompetitionPage.HighlightsPage(onResume = this@CompetitionScreenViewModel::onResume, trackPage = this@CompetitionScreenViewModel::trackPage))
                                }
                            }
                        }
                    }
                    // Only one target is used, checked in the order table, scorers, news,
                    // highlights, so when both scrollToTable and scrollToNews are set the table
                    // wins. For example, pages [Overview, Table, News] with only scrollToNews
                    // gives index 2. With no target set, the index stays 0, the first page.
                    var scrollIndex = 0
                    if (competition.hasTable && scrollToTable) {
                        scrollIndex = pages.indexOfFirst { it is CompetitionPage.TablePage }
                    } else if (competition.hasScorers && scrollToScorers) {
                        scrollIndex = pages.indexOfFirst { it is CompetitionPage.ScorersPage }
                    } else if (competition.hasNews && scrollToNews) {
                        scrollIndex = pages.indexOfFirst { it is CompetitionPage.NewsPage }
                    } else if (competition.hasHighlights && scrollToHighlights) {
                        scrollIndex = pages.indexOfFirst { it is CompetitionPage.HighlightsPage }
                    }
                    val newUiState = CompetitionUiState(
                        isReady = true,
                        pageNumber = defaultPageNumber,
                        title = competition.name,
                        hasTable = competition.hasTable,
                        hasScorers = competition.hasScorers,
                        hasNews = competition.hasNews,
                        hasHighlights = competition.hasHighlights,
                        pages = pages,
                        scrollIndex = scrollIndex
                    )
                    uiState.emit(newUiState)
                } else {
                    // No matching competition (or no core data yet) leaves the screen not ready,
                    // with the other fields at their defaults.
                    uiState.emit(CompetitionUiState(isReady = false))
                }
            }
        }
    }

    /**
     * Returns true only when this call fetched and generated at least one list item; returns false
     * without fetching if an earlier news load is still running.
     */
    private suspend fun loadNewsPage(isRefresh: Boolean = false): Boolean {
        var hasNewItems = false
        if (newsJob == null || newsJob?.isCompleted == true) {
            // The fetch runs in viewModelScope and the caller suspends on join, so hasNewItems is
            // final by the time it is returned.
            val job = viewModelScope.launch {
                uiState.update {
                    it.copy(
                        news = it.news.copy(
                            items = if (isRefresh) emptyList() else it.news.items,
                            page = if (isRefresh) -1 else it.news.page,
                            resource = Resource.loading(null)
                        )
                    )
                }

                // A refresh resets page to -1 and asks for page 0; otherwise it asks for the
                // stored page plus one, e.g. stored page 2 requests 3.
                val page = if (isRefresh) 0 else uiState.value.news.page + 1

                // Uses the competition id stored by reload as the server page number.
                val resource = competitionNewsRepository.getNews(uiState.value.pageNumber, page)
                val newsItems = resource.data?.response?.data
                // An empty or failed response stores only the resource, keeping the current items
                // and page number, so the next attempt asks for the same page again.
                if (!newsItems.isNullOrEmpty()) {
                    val listItems = listGenerator.generate(newsItems)
                    if (listItems.isNotEmpty()) {
                        hasNewItems = true
                    }
                    uiState.update { state ->
                        state.copy(
                            news = state.news.copy(
                                items = mergeListItems(state.news.items, listItems),
                                page = page,
                                resource = resource
                            )
                        )
                    }
                } else {
                    uiState.update { state ->
                        state.copy(news = state.news.copy(resource = resource))
                    }
                }
            }
            // Stored before joining, so a call made while this fetch is suspended sees an
            // unfinished job and skips.
            newsJob = job
            job.join()
        }
        return hasNewItems
    }

    /**
     * Appends the new items after the existing ones and never reorders or removes anything; only
     * the first new item can change.
     */
    private fun mergeListItems(
        existingItems: List<ComposableListItem>,
        newItems: List<ComposableListItem>
    ): List<ComposableListItem> {
        val newList = mutableListOf<ComposableListItem>()
        newItems.forEachIndexed { index, composableListItem ->
            var mergedItem = composableListItem
            // the first new news card gets a divider when the existing list starts with the first news card
            if (index == 0 && composableListItem is NewsListItem) {
                // Yields true only when the current list's first item reports the content type
                // news_card_0, and null otherwise, including for an empty list.
                val startsWithFirstNewsCard = existingItems.firstOrNull()?.let { item ->
                    if (item.getContentType() == "news_card_0") true else null
                }
                if (startsWithFirstNewsCard != null) {
                    mergedItem = composableListItem.copy(showDivider = true)
                }
            }
            newList.add(mergedItem)
        }
        return existingItems + newList
    }

    /**
     * Follows the same guard, paging and merge rules as loadNewsPage, but on the highlights slice,
     * the highlights repository and highlightsJob.
     */
    private suspend fun loadHighlightsPage(isRefresh: Boolean = false): Boolean {
        var hasNewItems = false
        if (highlightsJob == null || highlightsJob?.isCompleted == true) {
            val job = viewModelScope.launch {
                uiState.update {
                    it.copy(
                        highlights = it.highlights.copy(
                            items = if (isRefresh) emptyList() else it.highlights.items,
                            page = if (isRefresh) -1 else it.highlights.page,
                            resource = Resource.loading(null)
                        )
                    )
                }

                val page = if (isRefresh) 0 else uiState.value.highlights.page + 1

                val resource =
                    competitionHighlightsRepository.getHighlights(uiState.value.pageNumber, page)
                val highlightItems = resource.data?.response?.data
                if (!highlightItems.isNullOrEmpty()) {
                    val listItems = listGenerator.generate(highlightItems)
                    if (listItems.isNotEmpty()) {
                        hasNewItems = true
                    }
                    uiState.update { state ->
                        state.copy(
                            highlights = state.highlights.copy(
                                items = mergeListItems(state.highlights.items, listItems),
                                page = page,
                                resource = resource
                            )
                        )
                    }
                } else {
                    uiState.update { state ->
                        state.copy(highlights = state.highlights.copy(resource = resource))
                    }
                }
            }
            highlightsJob = job
            job.join()
        }
        return hasNewItems
    }

    /**
     * Loads the next page only after at least one page has been stored (page above -1), and tracks
     * next_page only when that load added items.
     */
    fun loadNextPage(page: CompetitionPage) {
        scope.launch {
            when (page) {
                is CompetitionPage.OverviewPage -> TODO()
                is CompetitionPage.NewsPage -> {
                    if (uiState.value.news.page > -1) {
                        Log.d("PRINT_", "onLoadNextPage()")
                        val result = loadNewsPage()
                        if (result) {
                            trackPage(page, "next_page")
                        }
                    }
                }
                CompetitionPage.ScorersPage -> TODO()
                CompetitionPage.TablePage -> TODO()
                is CompetitionPage.HighlightsPage -> {
                    if (uiState.value.highlights.page > -1) {
                        val result = loadHighlightsPage()
                        if (result) {
                            trackPage(page, "next_page")
                        }
                    }
                }
            }
        }
    }

    /**
     * Reloads the given feed from page 0. When requested, tracking then reports page 0 with origin
     * refresh, after the load has finished or been skipped.
     */
    fun onRefresh(page: CompetitionPage, trackRefresh: Boolean) {
        scope.launch {
            when (page) {
                is CompetitionPage.OverviewPage -> TODO()
                is CompetitionPage.NewsPage -> {
                    Log.d("PRINT_", "onRefresh()")
                    loadNewsPage(true)
                }
                CompetitionPage.ScorersPage -> TODO()
                CompetitionPage.TablePage -> TODO()
                is CompetitionPage.HighlightsPage -> {
                    loadHighlightsPage(true)
                }
            }

            if (trackRefresh) {
                trackPage(page, "refresh", 0)
            }
        }
    }

    /**
     * Passed to the news and highlights pages; it loads a feed only while that feed has no items,
     * so returning to a filled page does not refetch.
     */
    private fun onResume(page: CompetitionPage) {
        scope.launch {
            when (page) {
                is CompetitionPage.OverviewPage -> TODO()
                is CompetitionPage.NewsPage -> {
                    if (uiState.value.news.items.isEmpty()) {
                        Log.d("PRINT_", "onResume()")
                        loadNewsPage()
                    }
                }
                is CompetitionPage.ScorersPage -> TODO()
                is CompetitionPage.TablePage -> TODO()
                is CompetitionPage.HighlightsPage -> {
                    if (uiState.value.highlights.items.isEmpty()) {
                        loadHighlightsPage()
                    }
                }
            }
        }
    }

    /**
     * Cancels only the private scope; viewModelScope, used by the feed loads, is cancelled by the
     * ViewModel framework itself.
     */
    override fun onCleared() {
        scope.cancel()
        super.onCleared()
    }

    fun getUiState(): StateFlow<CompetitionUiState> {
        return uiState.asStateFlow()
    }

    /**
     * Sets the origin first so anything reacting to the reload event tracks with the new origin.
     */
    fun setAnalyticsOrigin(analyticsOrigin: String) {
        analytics.setOrigin(analyticsOrigin)
        viewModelScope.launch {
            reloadEvents.emit(Unit)
        }
    }

    /**
     * An explicit pageNumber wins; otherwise the feed's stored page is sent, with -1 reported as
     * 0. A blank origin falls back to the analytics default origin.
     */
    private fun trackPage(page: CompetitionPage, origin: String, pageNumber: Int? = null) {
        when (page) {
            is CompetitionPage.OverviewPage -> TODO()
            is CompetitionPage.NewsPage -> {
                // For example, a stored news page of 3 with no explicit pageNumber reports 3,
                // while the -1 left by a refresh reports 0.
                val currentPage = pageNumber ?: if (uiState.value.news.page != -1) uiState.value.news.page else 0
                val currentOrigin = if (!origin.isBlank()) origin else analytics.defaultOrigin()
                analytics.trackScreen(
                    page.trackingName(),
                    origin = currentOrigin,
                    pageNumber = currentPage,
                    serverPageNumber = uiState.value.pageNumber
                )
            }
            CompetitionPage.ScorersPage -> TODO()
            CompetitionPage.TablePage -> TODO()
            is CompetitionPage.HighlightsPage -> {
                val currentPage = pageNumber ?: if (uiState.value.highlights.page != -1) uiState.value.highlights.page else 0
                val currentOrigin = if (!origin.isBlank()) origin else analytics.defaultOrigin()
                analytics.trackScreen(
                    page.trackingName(),
                    origin = currentOrigin,
                    pageNumber = currentPage,
                    serverPageNumber = uiState.value.pageNumber,
                )
            }
        }
    }
}
