/*
 * Drives a live match ticker screen: match parameters set by fetchCoreData pass through a
 * switchMap into the repository, and each result both feeds a self-managed refresh timer and is
 * turned into display list items. The transform builds items with TickerItemMapper, tracks which
 * text and temporary goal entries the user has read, sets divider and padding flags from each
 * item's neighbours, and posts the list to tickerEntries. refresh re-sets the same parameters to
 * reload, and the timer calls it on the main thread at the server-given interval. Loading,
 * refreshing, scroll, unread-count and visibility signals are exposed as LiveData and flows.
 */
package com.belderex.matchdetails.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import com.belderex.matchdetails.compose.ticker.TickerEntryGoalListItem
import com.belderex.matchdetails.compose.ticker.TickerEntryPlayerCardListItem
import com.belderex.matchdetails.compose.ticker.TickerEntryPlayerGoalListItem
import com.belderex.matchdetails.compose.ticker.TickerEntrySubstitutionListItem
import com.belderex.matchdetails.compose.ticker.TickerEntryTextListItem
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import listitems.ComposableListItem
import listitems.ListItemGenerator
import repositories.MatchDetailsRepository
import common.RefreshDefaults
import resource.Resource
import timer.TimerFactory
import analytics.Analytics
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Completable
import java.text.SimpleDateFormat
import java.util.Date
import javax.inject.Inject
import java.util.Locale
import java.util.concurrent.TimeUnit

@HiltViewModel
class TickerViewModel @Inject constructor(
    application: Application,
    private val repository: MatchDetailsRepository,
    private val listItemGenerator: ListItemGenerator,
    val analytics: Analytics
) : BaseViewModel(application) {
    private val coreDataParams = MutableLiveData<CoreDataParams>()
    private val matchParams = MutableLiveData<MatchDetailsParams>()
    /**
     * Reloads whenever matchParams is assigned, even with the same value; its observer starts or
     * adjusts the refresh timer.
     */
    private val matchDataSource: LiveData<Resource<UniversalDataResponse>>
    /**
     * Being a map transformation, its block runs only while tickerItems has an active observer, so
     * tickerEntries, read states and the unread count update only then.
     */
    val tickerItems: LiveData<Resource<List<ResponseData>?>>
    private var timer: LifecycleIntervalTimer? = null
    /**
     * Has no replay or buffer, so a value emitted while nothing collects is dropped.
     */
    val refreshingFlow: MutableSharedFlow<Boolean> = MutableSharedFlow()
    private var refreshing = false
    private var pendingScrollToTop = false
    val loadingState = MutableLiveData(false)
    val scrollEvents = MutableSharedFlow<Unit>()
    /**
     * Starts as an empty list, which the transform treats as the first-load signal.
     */
    private val _tickerEntries = MutableLiveData<List<ComposableListItem>>().apply { value = ArrayList() }
    val tickerEntries: LiveData<List<ComposableListItem>>
        get() = _tickerEntries
    /**
     * Read flag per item key, kept only for text items and temporary goal items; an absent key
     * means the item has not been seen yet.
     */
    private val readStates = mutableMapOf<String, Boolean>()
    val unreadCountFlow = MutableStateFlow(0)
    private var lastTickerType = ""

    /**
     * Setting either flag republishes visibleState as isLive or isActive, e.g. isLive false with
     * isActive true gives true.
     */
    var isLive = false
        set(value) {
            field = value
            emitVisibility()
        }
    var isActive = true
        set(value) {
            field = value
            emitVisibility()
        }
    val visibleState = MutableStateFlow(false)

    private fun emitVisibility() {
        viewModelScope.launch {
            // StateFlow skips a value equal to the current one, so repeating the same state does
            // not reach collectors again.
            visibleState.emit(isLive || isActive)
        }
    }

    private val resultObserver = Observer<Resource<UniversalDataResponse>> {
        onResultReceived(it)
    }

    init {
        matchDataSource = matchParams.switchMap {
            repository.loadMatchData(it)
        }.apply {
            observe(this@TickerViewModel, resultObserver)
        }.also { addSource(it) }

        // Transform
        tickerItems = matchDataSource.map {

            // Hides the loading state 200 ms after any non-loading result; a LOADING result leaves
            // it as it is.
            if (it.status != Resource.Companion.Status.LOADING) {
                viewModelScope.launch {
                    delay(200)
                    loadingState.postValue(false)
                }
            }

            val data = it.data
            val items = listItemGenerator.generate(
                data?.data,
                application.applicationContext,
                screenName = "match_live_ticker",
                mapper = TickerItemMapper::buildListItems
            )

            // Only text entries and temporary goal entries count toward unread state; player goal,
            // card and substitution items are left out.
            val textItems = items.filter { item ->
                item is TickerEntryTextListItem || (item is TickerEntryGoalListItem && item.isTemp)
            }
            
            // First load is judged by the last list posted to _tickerEntries, so if that list was
            // empty, e.g. the first response had no entries, the next load again marks everything
            // read.
            if (_tickerEntries.value?.isEmpty() == true) {
                // First load: mark all as read
                textItems.forEach { readStates[it.key()] = true }
            } else {
                // Subsequent loads: items not seen before start as unread
                textItems.forEach { item ->
                    if (readStates[item.key()] == null) {
                        readStates[item.key()] = false
                    }
                }
            }

            // Clean up read states for items that are no longer in the list
            val currentKeys = textItems.map { it.key() }.toSet()
            // minus builds a new set, so removing from readStates here does not change the
            // collection being iterated.
            readStates.keys.minus(currentKeys).forEach { readStates.remove(it) }
            
            emitUnreadCount()

            val itemsWithDividers = items.mapIndexed { index, item ->
                when (item) {
                    is TickerEntryTextListItem, is TickerEntrySubstitutionListItem, is TickerEntryPlayerCardListItem -> {
                        // The lastIndex check keeps index + 1 in bounds; a card followed by a
                        // substitution gets no divider, one followed by a text item does.
                        val showDivider = index != items.lastIndex && items[index + 1] is TickerEntryTextListItem
                        applyDividerTo(item, showDivider)
                    }
                    is TickerEntryGoalListItem -> {
                        val next = items.getOrNull(index + 1)
                        val prev = items.getOrNull(index - 1)
                        val showDivider = index != items.lastIndex &&
                                (next is TickerEntryTextListItem || next is TickerEntryGoalListItem)
                        // For [Goal, Goal, Text]: the first goal gets a divider and top padding,
                        // the second gets a divider but no top padding, and the last text item
                        // gets no divider.
                        val hasTopPadding = index == 0 || prev !is TickerEntryGoalListItem
                        item.copy(showDivider = showDivider, hasTopPadding = hasTopPadding)
                    }
                    else -> item
                }
            }
            // postValue delivers later on the main thread, so the first-load check above sees the
            // list from the previous completed post.
            _tickerEntries.postValue(itemsWithDividers)

            // The scroll request is consumed by the next result of any status, including a LOADING
            // one.
            if (pendingScrollToTop) {
                pendingScrollToTop = false
                viewModelScope.launch { scrollEvents.emit(Unit) }
            }

            // Re-wraps the result so tickerItems carries the ResponseData list with the original
            // status and error.
            Resource(it.status, data?.data, it.error)
        }
    }

    fun fetchCoreData(
        country: String = Locale.getDefault().country,
        deviceType: Int = 1,
        language: String = Locale.getDefault().language,
        cacheTime: Long = RefreshDefaults.defaultCacheTime(),
        competitionId: Int,
        matchId: Long,
    ) {
        coreDataParams.value = CoreDataParams(country, deviceType, language, cacheTime)
        // Assigning matchParams triggers the switchMap and so the repository load, with the core
        // parameters embedded next to the match ids.
        matchParams.value = MatchDetailsParams(coreDataParams.value!!, competitionId, matchId)
    }

    private fun onResultReceived(resource: Resource<UniversalDataResponse>) {
        // Without data or a refresh time the timer is left untouched.
        val refreshTime = resource.data?.refreshTime ?: return

        // Intervals under 10 seconds are ignored: no timer is created and an existing one keeps
        // its interval, e.g. 30 then 5 keeps polling every 30 seconds.
        if (refreshTime < 10L) {
            return
        } else if (timer == null) {
            timer = TimerFactory(this)
                .create(refreshTime, TimeUnit.SECONDS)
                .also { timer ->
                    timer.setAction {
                        // The action runs refresh on the main thread because refresh assigns
                        // matchParams.value; passing false means no loading state, analytics event
                        // or scroll.
                        Completable.fromAction { refresh(false, null) }.subscribeOn(AndroidSchedulers.mainThread())
                    }
                }
                .also { it.start() }
        } else {
            // Only a changed interval is pushed, e.g. 30 then 60 updates the timer, 30 then 30
            // does nothing.
            if (timer!!.interval != refreshTime) {
                timer?.updateInterval(refreshTime, TimeUnit.SECONDS)
            }
        }
    }

    /**
     * Reloads by assigning matchParams its current value, which reruns the switchMap; before
     * fetchCoreData there is no value, so only the flags and flow update.
     */
    fun refresh(refreshing: Boolean, matchStatus: Int?, scrollToTop: Boolean = true) {
        viewModelScope.launch { refreshingFlow.emit(refreshing) }

        this.refreshing = refreshing

        // start loading animation
        if (refreshing) {
            // Only refreshes with refreshing true request a scroll to top, show loading and log
            // analytics.
            if (scrollToTop) pendingScrollToTop = true
            loadingState.postValue(true)
            analytics.trackEvent(
                type = "match_live_ticker",
                event = "refresh",
                matchID = matchParams.value?.matchId?.toInt(),
                competitionId = matchParams.value?.competitionId,
                matchStatus = matchStatus
            )
        }

        // call repository
        matchParams.value?.also { matchParams.value = it }
    }


    /**
     * Reloads at once, then starts the timer, which exists only after a result with a refresh time
     * of at least 10 seconds.
     */
    fun restartRefresh() {
        refresh(false, null)
        timer?.start()
    }

    fun stopTimer() {
        timer?.stop()
    }

    /**
     * Only these four ticker item types carry a divider flag; any other item is returned
     * unchanged.
     */
    private fun applyDividerTo(item: ComposableListItem, showDivider: Boolean): ComposableListItem {
        return when (item) {
            is TickerEntryTextListItem -> item.copy(showDivider = showDivider)
            is TickerEntryGoalListItem -> item.copy(showDivider = showDivider)
            is TickerEntryPlayerCardListItem -> item.copy(showDivider = showDivider)
            is TickerEntrySubstitutionListItem -> item.copy(showDivider = showDivider)
            else -> item
        }
    }

    private fun emitUnreadCount() {
        // Counts keys still flagged false; the cleanup in the transform keeps items that left the
        // list out of this count.
        val count = readStates.values.count { !it }
        viewModelScope.launch {
            unreadCountFlow.emit(count)
        }
    }

    fun markAllRead() {
        readStates.keys.forEach { readStates[it] = true }
        emitUnreadCount()
    }

    /**
     * Unknown keys are ignored, so marking never adds an entry.
     */
    fun markRead(key: String) {
        if (readStates.containsKey(key)) {
            readStates[key] = true
            emitUnreadCount()
        }
    }

    /**
     * Maps one ResponseData to zero or more items: a text item for every non-TEMP ticker entry,
     * then at most one extra item chosen by event type, either a player goal item plus an optional
     * goal banner, a substitution item, or a card item. Responses without a ticker entry give an
     * empty list.
     */
    private object TickerItemMapper {
        fun buildListItems(
            teamIndex: Int,
            item: ResponseData,
            prevItems: List<ComposableListItem>
        ): List<ComposableListItem> {
            val list = mutableListOf<ComposableListItem>()
            item.tickerEntry?.also { ticker ->
                if (ticker.eventStatus != "TEMP") {
                    // Uses the wall-clock time for status 16 or minute 0, otherwise the match
                    // minute followed by a closing quote mark, e.g. 45 becomes 45’.
                    val currentTimeline = if (ticker.status == 16 || ticker.minute == 0) {
                        // This branch needs a timestamp in seconds; it is scaled to milliseconds
                        // for Date.
                        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(ticker.timestamp!! * 1000))
                    } else {
                        "${ticker.minute}\u2019"
                    }

                    list.add(
                        TickerEntryTextListItem(
                            type = ticker.type ?: "",
                            title = ticker.title ?: "",
                            subtitle = ticker.body ?: "",
                            showDivider = true,
                            timeline = currentTimeline,
                            entryId = ticker.id,
                            isWelcomeType = ticker.type == "WELCOME",
                            alignLeft = ticker.type != "SUBSTITUTION",
                            matchEventId = ticker.matchEventId ?: -1,
                            noPaddingToFootballIcon = ticker.player != null && (ticker.eventTypeV2 == 1 || ticker.eventTypeV2 == 2)
                        )
                    )
                }
                // A goal adds the scorer item when a player is present and the goal banner only
                // when the type is GOAL.
                if (ticker.eventTypeV2 == 1) { // is goal
                    ticker.player?.also { player ->
                        list += TickerEntryPlayerGoalListItem(
                            tickerType = ticker.type ?: "",
                            id = "PLAYER_GOAL_${ticker.hashCode()}",
                            name = player.name ?: "",
                            team = player.team ?: "",
                            image = player.img ?: "",
                            eventType = ticker.eventTypeV2 ?: -1,
                            eventQualifier = ticker.eventTypeQualifierV2 ?: -1
                        )
                    }
                    // A TEMP goal gets no text item above but still gets this banner with isTemp
                    // true, which is why the transform counts such banners toward unread state.
                    if (ticker.type == "GOAL") {
                        list += TickerEntryGoalListItem(
                            tickerType = ticker.type ?: "",
                            primaryColor = ticker.team?.primaryColor ?: "",
                            secondaryColor = ticker.team?.secondaryColor ?: "",
                            patternColor = ticker.team?.thirdColor,
                            isHomeEvent = ticker.isHomeEvent == true,
                            teamId = ticker.team?.id ?: -1,
                            team1Score = ticker.team1Score ?: 0,
                            team2Score = ticker.team2Score ?: 0,
                            teamName = ticker.team?.name ?: "",
                            showDivider = true,
                            hasTopPadding = true,
                            isTemp = ticker.eventStatus == "TEMP"
                        )
                    }
                } else if (ticker.type == "SUBSTITUTION") {
                    // Reached only when eventTypeV2 is not 1, so a goal never also produces a
                    // substitution item.
                    list += TickerEntrySubstitutionListItem(
                        tickerType = ticker.type ?: "",
                        id = "SUB_${ticker.hashCode()}",
                        playerInName = ticker.subIn?.name ?: "",
                        playerInSubtitle = ticker.subIn?.subtitle ?: "",
                        playerInImage = ticker.subIn?.img ?: "",
                        playerOutName = ticker.subOut?.name ?: "",
                        playerOutSubtitle = ticker.subOut?.subtitle ?: "",
                        playerOutImage = ticker.subOut?.img ?: "",
                        showDivider = true
                    )
                } else if (ticker.eventTypeV2 == 2) {
                    // Card items need a player; without one only the text item remains.
                    ticker.player?.also { player ->
                        list += TickerEntryPlayerCardListItem(
                            tickerType = ticker.type ?: "",
                            id = "PLAYER_CARD_${ticker.hashCode()}",
                            name = player.name ?: "",
                            image = player.img ?: "",
                            team = player.team ?: "",
                            card = ticker.eventTypeQualifierV2 ?: -1,
                            showDivider = true
                        )
                    }
                }
            }
            return list
        }
    }

    fun trackEventClick(tickerType: String, matchStatus: Int?) {
        // Blank ticker types send no analytics event.
        if (tickerType.isBlank()) return

        analytics.trackClick(
            eventName = "ticker_event_clicked",
            matchId = getMatchId(),
            competitionId = getCompetitionId(),
            matchStatus = matchStatus,
            tickerEventType = tickerType
        )
    }

    /**
     * Both getters return 0 until fetchCoreData has set the match parameters.
     */
    fun getMatchId(): Long = matchParams.value?.matchId ?: 0L
    fun getCompetitionId(): Int = matchParams.value?.competitionId ?: 0
}
