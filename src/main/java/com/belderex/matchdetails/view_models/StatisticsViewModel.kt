/*
 * Loads match statistics for one competition and match and turns them into list items for the
 * screen. loadStatistics stores the request settings and puts params into paramsLiveData, and
 * switchMap then asks the repository for statistics. Each response feeds two paths: handleResource
 * starts or retunes a periodic refresh timer, and statisticsList, observed by buildObserver,
 * produces listItemsLiveData. refreshStatistics sets the same params again to reload, and
 * refreshingLiveData tracks the refreshing state.
 */
package com.belderex.matchdetails.view_models

import base.BaseViewModel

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
import com.belderex.matchdetails.compose.StatisticsListListItem

import timer.TimerFactory

import common.RefreshDefaults
import resource.Resource

import listitems.ListItemGenerator

import java.util.Locale
import java.util.concurrent.TimeUnit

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

@HiltViewModel
class StatisticsViewModel @Inject constructor(
    application: Application,
    private val matchDetailsRepository: MatchDetailsRepository,
    private val analytics: Analytics,
    private val listItemGenerator: ListItemGenerator
) : BaseViewModel() {

    /**
     * Set once in loadStatistics; requestParams dereferences it with !!, so it must be set before
     * any request.
     */
    private var coreDataParams: CoreDataParams? = null
    /**
     * Created by handleResource from the first response whose refreshTime is at least 10.
     */
    private var refreshTimer: LifecycleIntervalTimer? = null

    /**
     * Gate for loadStatistics: setActive(true) must come first, and once started is true later
     * calls do nothing for the life of this view model.
     */
    private var active = false

    private var started = false

    private val paramsLiveData = MutableLiveData<MatchDetailsParams>()

    private val statsObserver = Observer<Resource<UniversalDataResponse>> {
        this.handleResource(it)
    }

    /**
     * switchMap calls getStatistics for every value set on paramsLiveData, including the same
     * value set again, and follows only the latest returned source.
     */
    private val matchStatsSource: LiveData<Resource<UniversalDataResponse>> = paramsLiveData.switchMap {
        matchDetailsRepository.getStatistics(it)
    }

    init {
        matchStatsSource.observe(this, statsObserver)
        addSource(matchStatsSource)
    }

    val statisticsList: LiveData<Resource<List<ResponseData>?>> = matchStatsSource.map {
        // Any status other than LOADING ends a refresh, and the 200 ms delay keeps the indicator
        // on briefly before it is cleared.
        if (it.status != Resource.Companion.Status.LOADING) {
            viewModelScope.launch() {
                delay(200L)
                refreshingLiveData.postValue(false)
            }
        }
        // Unwraps the response so downstream sees only its data list, keeping status and error.
        Resource(it.status, it.data?.data, it.error)
    }

    val listItemsLiveData = MutableLiveData<List<Any>>(
        emptyList()
    )


    /**
     * Attached with observeForever in loadStatistics rather than to a lifecycle owner, so it must
     * be removed in onCleared.
     */
    private val buildObserver = Observer<Resource<List<ResponseData>?>> {
        buildStatistics(application, it)
    }

    val refreshingLiveData = MutableLiveData(false)

    /**
     * Emits forceRefresh on each refreshStatistics call: true for forced refreshes, false for
     * timer ticks.
     */
    val refreshRequests = MutableSharedFlow<Boolean>()

    fun loadStatistics(
        country: String = Locale.getDefault().country,
        deviceType: Int = 1,
        language: String = Locale.getDefault().language,
        cacheTime: Long = RefreshDefaults.defaultCacheTime(),
        competitionId: Int, matchId: Long
    ) {
        if (!started && active) {
            statisticsList.observeForever(buildObserver)
            started = true
            coreDataParams =
                CoreDataParams(country, deviceType, language, cacheTime)
            requestParams(competitionId, matchId)
        }
    }

    private fun requestParams(competitionId: Int, matchId: Long) {
        // The cache is invalidated even when the params match and no new request is made.
        CacheInvalidator.invalidate()
        val fixtureParams = MatchDetailsParams(
            coreDataParams!!,
            competitionId, matchId
        )
        // Skips an equal params value, so asking again for the same match does not start a second
        // fetch.
        if (paramsLiveData.value != fixtureParams) {
            paramsLiveData.value = fixtureParams
        }
    }

    private fun buildStatistics(application: Application, resource: Resource<List<ResponseData>?>) {
        // A resource without data leaves the current items in place.
        val data = resource.data ?: return
        viewModelScope.launch {
            val listItems =
                listItemGenerator.generate(
                    data,
                    application.applicationContext,
                    screenName = "match_stats"
                ) { _, response, _ ->
                    val items = ArrayList<StatisticsListListItem>()
                    // Each response adds one StatisticsListListItem if it has stats and none
                    // otherwise.
                    response.stats?.let {
                        items.add(StatisticsListListItem(it))
                    }
                    items
                }
            listItemsLiveData.postValue(listItems)
        }
    }

    private fun handleResource(resource: Resource<UniversalDataResponse>) {
        if (resource.data == null) {
            return
        }
        val response = resource.data
        // Intervals under 10 seconds turn off automatic refresh: refreshTime 5 creates no timer,
        // while 30 refreshes every 30 seconds. A running timer also keeps its interval when a
        // later response falls below 10.
        if (response.refreshTime < 10) {
            return
        }
        refreshTimer.let { timer ->
            if (timer == null) {
                refreshTimer = TimerFactory(this).create(
                    response.refreshTime, TimeUnit.SECONDS
                )
                refreshTimer?.let { newTimer ->
                    newTimer.setAction {
                        // Each tick reloads through the same path as a manual refresh, but with
                        // forceRefresh false, so it shows no indicator and sends no analytics
                        // event.
                        Completable.fromAction {
                            refreshStatistics(false, null)
                        }
                            .subscribeOn(AndroidSchedulers.mainThread())
                    }
                    newTimer.start()
                }
            } else {
                // only reschedule when the server changed the refresh interval
                if (timer.interval != response.refreshTime) {
                    timer.updateInterval(response.refreshTime, TimeUnit.SECONDS)
                }
            }
        }
    }

    fun refreshStatistics(
        forceRefresh: Boolean,
        matchStatus: Int?
    ): Boolean {
        // emit suspends, so it runs in a coroutine; with no collector, a MutableSharedFlow without
        // replay drops the value.
        viewModelScope.launch {
            refreshRequests.emit(forceRefresh)
        }
        CacheInvalidator.invalidate()
        // re-emit the current params to trigger a reload
        if (paramsLiveData.value != null) {
            paramsLiveData.value = paramsLiveData.value
        }
        if (forceRefresh) {
            // Only forced refreshes show the refreshing indicator and are tracked. statisticsList
            // clears the indicator once a non-LOADING result arrives.
            refreshingLiveData.postValue(true)
            val compId = paramsLiveData.value?.competitionId
            analytics.trackEvent(
                "match_stats",
                "refresh",
                paramsLiveData.value?.matchId?.toInt(),
                competitionId = compId,
                matchStatus = matchStatus
            )

        }
        // Without params nothing reloads, so the indicator set above is cleared here after the
        // same 200 ms delay, and false tells the caller that no refresh started.
        return if (paramsLiveData.value == null) {
            viewModelScope.launch() {
                delay(200L)
                refreshingLiveData.postValue(false)
            }
            false
        } else {
            true
        }
    }

    /**
     * Pause and resume automatic refresh; both do nothing until the first qualifying response
     * creates the timer.
     */
    fun stopTimer() {
        refreshTimer?.stop()
    }

    fun startTimer() {
        refreshTimer?.start()
    }

    fun setActive(active: Boolean) {
        this.active = active
    }

    override fun onCleared() {
        // Releases the observeForever registration made in loadStatistics.
        statisticsList.removeObserver(buildObserver)
        super.onCleared()
    }

}
