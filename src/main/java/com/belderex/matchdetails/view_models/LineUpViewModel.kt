/*
 * Loads the line-up data for one match, turns it into Compose list items and a placeholder flag,
 * and keeps it refreshed. Setting matchParams makes switchMap fetch from the repository, and
 * lineUpResponse unwraps each result and clears the refreshing flag. Two observeForever observers
 * then build listItems and placeholderVisible from that result. matchObserver creates a refresh
 * timer from the response's refreshTime, and the timer calls requestRefresh, which re-posts the
 * current params to fetch again. loadLineUp has to run before setMatch, because setMatch
 * dereferences coreParams with !!.
 */
package com.belderex.matchdetails.view_models

import base.BaseViewModel
import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belderex.core.CoreStrings
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import com.belderex.matchdetails.compose.CoachesCardListItem
import com.belderex.matchdetails.compose.DefaultLineUpCardListItem
import com.belderex.matchdetails.compose.LineUpCardListItem
import com.belderex.matchdetails.compose.SubstitutionsCardListItem
import com.belderex.ui.HeaderTitleListItem
import com.belderex.ui.emptystates.EmptyStateListItem
import timer.TimerFactory
import common.RefreshDefaults
import resource.Resource
import com.belderex.matchdetails.MatchStrings
import listitems.ComposableListItem
import listitems.ListItemGenerator
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import repositories.MatchDetailsRepository
import cache.CacheInvalidator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.util.Locale
import java.util.concurrent.TimeUnit

@HiltViewModel
class LineUpViewModel @Inject constructor(
    application: Application,
    private val matchDetailsRepository: MatchDetailsRepository,
    private val analytics: Analytics,
    private val listItemGenerator: ListItemGenerator
) : BaseViewModel() {
    /**
     * Stays null until the first response with a refreshTime of 10 or more, so pauseRefresh and
     * resumeRefresh do nothing before then.
     */
    private var refreshTimer: LifecycleIntervalTimer? = null

    private var coreParams: CoreDataParams? = null
    /**
     * loadLineUp may be called many times, so this flag keeps the forever observers from being
     * added more than once; onCleared removes them.
     */
    private var observersAttached = false
    private val matchParams = MutableLiveData<MatchDetailsParams?>()

    /**
     * The first qualifying response creates the timer, and later ones only change its interval
     * when it differs; e.g. refreshTime 30 and then 60 leads to updateInterval(60, SECONDS).
     */
    private val matchObserver = Observer<Resource<UniversalDataResponse>> {
        if (it.data == null) return@Observer
        // Auto-refresh only runs for intervals of at least 10 seconds
        if (it.data.refreshTime < 10L) return@Observer
        if (refreshTimer == null) {
            val timer = TimerFactory(this@LineUpViewModel).create(it.data.refreshTime, TimeUnit.SECONDS)
            timer.setAction {
                // Timed refreshes pass byUser false, so they show no spinner and send no analytics
                // event.
                Completable.fromAction { requestRefresh(false, null) }.subscribeOn(AndroidSchedulers.mainThread())
            }
            timer.start()
            refreshTimer = timer
        } else {
            val refreshTime = it.data.refreshTime
            if (refreshTimer!!.interval != refreshTime) {
                refreshTimer?.updateInterval(refreshTime, TimeUnit.SECONDS)
            }
        }
    }

    /**
     * Every new value of matchParams calls getMatchDetails again; a null value would throw at
     * it!!.
     */
    private val matchDetails = matchParams.switchMap {
        matchDetailsRepository.getMatchDetails(it!!)
    }

    val lineUpResponse = matchDetails.map {
        // Once a result is no longer loading, whether it succeeded or failed, the spinner is
        // cleared 200 ms later.
        if (it.status != Resource.Companion.Status.LOADING) {
            viewModelScope.launch {
                delay(200)
                refreshing.postValue(false)
            }
        }
        // Keeps the status and error but replaces the outer response with its inner data list.
        Resource(it.status, it.data?.data, it.error)
    }

    val placeholderVisible = MutableLiveData(false)
    private val placeholderObserver = Observer<Resource<List<ResponseData>?>> { resource ->
        if (resource.status != Resource.Companion.Status.LOADING) {
            val data = resource.data
            // The placeholder shows when there is no data, or when every entry lacks both a lineup
            // and an info image. It hides when any entry has one of them.
            val visible = data == null || data.all { it.lineup == null } && data.all { it.info?.img == null }
            placeholderVisible.postValue(visible)
        }
    }

    val listItems = MutableLiveData<List<ComposableListItem>>(listOf())
    private val listItemsObserver =
        Observer<Resource<List<ResponseData>?>> { resource ->
            val data = resource.data ?: return@Observer
            viewModelScope.launch {
                val resources = application.applicationContext.resources
                val lineupsTitle =
                    resources.getString(MatchStrings.lineups)
                val substitutionsTitle =
                    resources.getString(MatchStrings.substitutions)
                val coachesTitle =
                    resources.getString(CoreStrings.coaches)
                var coachesCardListItem: CoachesCardListItem? = null
                // For each entry, a lineup takes precedence, substitutions are used only when
                // lineup is null, and info is used only when both are null. This holds because
                // apply returns its non-null receiver even after return@apply.
                val items = listItemGenerator.generate(
                    data,
                    application.applicationContext,
                    screenName = "match_lineup"
                ) { _, item, _ ->
                    val items = arrayListOf<ComposableListItem>()
                    item.lineup?.apply {
                        // If either team's lineup is missing, the entry adds no cards, but it
                        // still blocks the substitutions and info branches.
                        val homeline = homeTeamLineUp ?: return@apply
                        val awayline = awayTeamLineUp ?: return@apply

                        // Lineup
                        if (homeline.formation != null && awayline.formation != null) {
                            items.add(HeaderTitleListItem(lineupsTitle))
                            items.add(LineUpCardListItem(this))
                        } else if (homeline.players != null && awayline.players != null) {
                            items.add(HeaderTitleListItem(lineupsTitle))
                            items.add(DefaultLineUpCardListItem(this))
                        }

                        // Coach
                        if (homeline.coach != null && awayline.coach != null) {
                            // The variable is overwritten for each entry that has both coaches, so
                            // only the last such entry is shown; the team names must then be
                            // non-null.
                            coachesCardListItem = CoachesCardListItem(
                                homeline.teamName!!,
                                homeline.coach!!,
                                awayline.teamName!!,
                                awayline.coach!!
                            )
                        }
                    } ?: item.substitutions?.apply {
                        // Wechsel
                        items.add(HeaderTitleListItem(substitutionsTitle))
                        items.add(SubstitutionsCardListItem(this))
                    } ?: item.info?.apply {
                        // leeres
                        if (img != null) items.add(EmptyStateListItem(this))
                    }
                    items
                }.toMutableList()
                // Coaches go right after the last lineup or substitutions card
                coachesCardListItem?.also { item ->
                    items.indexOfLast {
                        (it is LineUpCardListItem || it is DefaultLineUpCardListItem || it is SubstitutionsCardListItem)
                    }.let { if (it == -1) items.lastIndex else it }.also { position ->
                        items.addAll(
                            position+1,
                            listOf(HeaderTitleListItem(coachesTitle), item)
                        )
                    }
                }
                // Before posting, the coaches header and card are inserted after the last lineup
                // or substitutions card. E.g. if that card is at index 3, they go to 4 and 5; with
                // no such card, they are appended at the end.
                listItems.postValue(items)
            }
        }

    val refreshing = MutableLiveData(false)
    val refreshEvents = MutableSharedFlow<Boolean>()

    /**
     * byUser is emitted on refreshEvents, the cache is invalidated, and the same params are posted
     * again so the data is fetched again.
     */
    fun requestRefresh(byUser: Boolean, matchStatus: Int?) {
        viewModelScope.launch { refreshEvents.emit(byUser) }
        CacheInvalidator.invalidate()

        // Setting the current value again still notifies observers, so switchMap calls
        // getMatchDetails again with unchanged params.
        matchParams.value?.apply { matchParams.value = this }

        if (byUser) {
            refreshing.postValue(true)

            val matchId = matchParams.value?.matchId

            analytics.trackEvent(
                "match_lineup",
                "refresh",
                matchId?.toInt(),
                competitionId = matchParams.value?.competitionId,
                matchStatus = matchStatus,
            )
        }
    }

    init {
        // matchObserver is attached here, at construction, so timer setup follows every response,
        // including those before loadLineUp adds the list observers.
        matchDetails.observe(this, matchObserver)
        addSource(matchDetails)
    }

    fun loadLineUp(
        country: String = Locale.getDefault().country,
        deviceType: Int = 1,
        language: String = Locale.getDefault().language,
        refreshTime: Long = RefreshDefaults.defaultRefreshTime(),
        competitionId: Int,
        matchId: Long
    ) {
        if (!observersAttached) {
            lineUpResponse.observeForever(listItemsObserver)
            lineUpResponse.observeForever(placeholderObserver)
            observersAttached = true
        }
        // If a match is already set, it is first rebuilt with the new core values; setMatch then
        // switches to the requested ids and posts nothing when they are the same.
        coreParams = CoreDataParams(country, deviceType, language, refreshTime)
        matchParams.value?.also {
            val params = MatchDetailsParams(coreParams!!, it.competitionId, it.matchId)
            if (matchParams.value != params) matchParams.value = params
        }
        setMatch(competitionId, matchId)
    }

    fun setMatch(competitionId: Int, matchId: Long) {
        // The cache is invalidated even when the params turn out to be unchanged and nothing is
        // fetched.
        CacheInvalidator.invalidate()
        val params = MatchDetailsParams(coreParams!!, competitionId, matchId)
        if (matchParams.value != params) matchParams.value = params
    }

    override fun onCleared() {
        // These observers were added with observeForever, so they must be removed here.
        lineUpResponse.removeObserver(listItemsObserver)
        lineUpResponse.removeObserver(placeholderObserver)
        super.onCleared()
    }

    fun pauseRefresh() {
        refreshTimer?.pause()
    }

    fun resumeRefresh() {
        // Resumes by calling start again on the existing timer; it does nothing until the timer
        // has been created.
        refreshTimer?.start()
    }
}
