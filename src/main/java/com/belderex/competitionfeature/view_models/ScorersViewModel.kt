/*
 * Loads a competition's scorers and keeps them refreshed. Setting params drives the chain:
 * switchMap fetches from the repository, paramsObserver starts or retunes the refresh timer from
 * the response's refreshTime, scorers clears loadingState, and responseObserver turns the data
 * into list rows in scorerItems. getScorers must run first, because it attaches responseObserver
 * and sets the first params. A refresh, from the user or from RefreshTickAction on the timer, sets
 * the same params again after invalidating the cache. startRefreshTimer and stopRefreshTimer do
 * nothing until a first usable response has created the timer.
 */
package com.belderex.competitionfeature.view_models

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import cache.CacheInvalidator
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import common.RefreshDefaults
import resource.Resource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import listitems.ListItemGenerator
import repositories.ScorersRepository
import timer.TimerFactory
import analytics.Analytics
import java.util.Locale
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class ScorersViewModel @Inject constructor(
    application: Application,
    private val repository: ScorersRepository,
    private val listItemGenerator: ListItemGenerator,
    val analytics: Analytics
) : BaseViewModel() {

    private var refreshTimer: LifecycleIntervalTimer? = null

    private var refreshing = false

    private var observing = false

    private val params = MutableLiveData<TableParams>()

    var screenName = "competition_scorers"

    // Starts or adjusts the auto refresh timer; intervals below ten seconds are ignored
    private val paramsObserver = Observer<Resource<UniversalDataResponse>> {
        if (it.data == null) return@Observer
        if (it.data.refreshTime < 10L) return@Observer
        // The first usable response creates and starts the timer. Later responses only change its
        // interval, and only when the interval differs.
        if (refreshTimer == null) {
            refreshTimer = TimerFactory(this).create(it.data.refreshTime, TimeUnit.SECONDS).apply {
                setAction(RefreshTickAction(this@ScorersViewModel))
                start()
            }
        } else {
            val refreshTime = it.data.refreshTime
            if (refreshTimer!!.interval != refreshTime) {
                refreshTimer?.updateInterval(refreshTime, TimeUnit.SECONDS)
            }
        }
    }

    /**
     * Each time params is set, even to an equal value, switchMap calls repository.getScorers
     * again. refresh() depends on this to force a reload.
     */
    private val data: LiveData<Resource<UniversalDataResponse>> =
        params.switchMap { repository.getScorers(it) }.also {
            it.observe(this, paramsObserver)
            addSource(it)
        }

    val refreshFlow = MutableSharedFlow<Boolean>()

    val loadingState = MutableLiveData(false)

    val scorerItems = MutableLiveData<List<Any>>(emptyList())

    /**
     * Responses without data are skipped, which keeps the previous rows. Rows are built on
     * Dispatchers.Default, and postValue hands them back to the main thread.
     */
    private val responseObserver = Observer<Resource<UniversalDataResponse>> { res ->
        res.data?.data?.let { responseData ->
            viewModelScope.launch {
                withContext(Dispatchers.Default) {
                    val items = listItemGenerator.generate(
                        responseData,
                        application.applicationContext,
                        mapper = ScorerItemMapper
                    )
                    scorerItems.postValue(items)
                }
            }
        }
    }

    /**
     * Passes each resource through unchanged and clears loadingState once a resource is no longer
     * LOADING, whether it succeeded or failed.
     */
    val scorers: LiveData<Resource<UniversalDataResponse>> = data.map {
        if (it.status != Resource.Companion.Status.LOADING) {
            loadingState.postValue(false)
        }
        it
    }

    val competitionId: Int?
        get() = params.value?.competitionId

    fun startRefreshTimer() {
        refreshTimer?.start()
    }

    fun stopRefreshTimer() {
        refreshTimer?.stop()
    }

    /**
     * responseObserver was added with observeForever, so nothing else detaches it. Removing it
     * when it was never added has no effect.
     */
    override fun onCleared() {
        scorers.removeObserver(responseObserver)
        super.onCleared()
    }

    fun getScorers(
        country: String = Locale.getDefault().country,
        deviceType: Int = 1,
        language: String = Locale.getDefault().language,
        market: Long = RefreshDefaults.defaultMarket(),
        competitionId: Int) {
        // The observing flag keeps repeated calls from attaching responseObserver more than once.
        if (!observing) {
            scorers.observeForever(responseObserver)
            observing = true
        }
        TableParams(
            CoreDataParams(
                country,
                deviceType,
                language,
                market
            ),
            competitionId,
            -1
        ).also {
            // Calling again with the same arguments neither invalidates the cache nor reloads.
            if (this.params.value != it) {
                CacheInvalidator.invalidate("loadScorers()")
                this.params.value = it
            }
        }
    }

    /**
     * Before getScorers has set params, only the flow emit and the user-requested loading and
     * analytics steps happen. No reload occurs.
     */
    fun refresh(userRequested: Boolean) {
        viewModelScope.launch { refreshFlow.emit(userRequested) }
        refreshing = userRequested
        if(userRequested) {
            loadingState.postValue(true)
            analytics.logEvent(screenName, "refresh", competitionId = params.value?.competitionId)
        }
        params.value?.also {
            CacheInvalidator.invalidate("refresh()")
            params.value = it
        }
    }
}
