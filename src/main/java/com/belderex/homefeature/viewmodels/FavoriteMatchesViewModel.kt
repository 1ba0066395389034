/*
 * Fetches core data for favorite matches whenever the request params are set, and keeps in each
 * group only the competitions whose id appears in the config core data. requestCoreData or
 * refreshData sets requestParams, and the switchMap fetches again. The result feeds both
 * matchesLiveData and updateRefreshTimer, which creates a timer on the first data. Each timer tick
 * calls refreshData(false), which assigns the same params again so a new fetch starts.
 * loadingLiveData is set true on a user refresh and set back to false once a result that is not
 * loading is mapped.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.TodayCompetition
import com.belderex.core.models.coredata.Competition
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import timer.TimerFactory
import locale.AppLocale
import common.RefreshDefaults
import resource.Resource
import repositories.ConfigRepository
import repositories.FavoriteMatchesRepository
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import analytics.Analytics
import base.BaseViewModel
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class FavoriteMatchesViewModel @Inject constructor(application: Application,
                               configRepository: ConfigRepository,
                               private val favoriteMatchesRepository: FavoriteMatchesRepository,
                               val analytics: Analytics
) : BaseViewModel(application) {
    /**
     * Assigning a value, even an equal one, makes coreDataLiveData fetch again.
     */
    private val requestParams = MutableLiveData<CoreDataParams>()
    private val resultObserver = Observer<Resource<UniversalDataResponse>> { this.updateRefreshTimer(it) }
    private val coreDataLiveData: LiveData<Resource<UniversalDataResponse>> = requestParams.switchMap { favoriteMatchesRepository.fetchCoreData(it) }
    /**
     * Turns the config core data into a set of competition ids, keeping its status and error.
     * Missing data gives an empty set.
     */
    private val competitionIdsLiveData = configRepository.observeCoreData().map { resCoreData ->
        val competitions = resCoreData.data?.competitions
        val competitionIds = competitions
                ?.map(Competition::id)
                ?.toSet()
                ?: emptySet()
        Resource(resCoreData.status, competitionIds, resCoreData.error)
    }
    private var timer: LifecycleIntervalTimer? = null
    val loadingLiveData = MutableLiveData<Boolean>(false)
    /**
     * Each new fetch result subscribes again to the competition ids, so the list is rebuilt when
     * either source changes. With no ids, every competition is filtered out.
     */
    var matchesLiveData: LiveData<Resource<List<ResponseData>>> = coreDataLiveData.switchMap { matches ->
        competitionIdsLiveData.map { competitions ->
            val competitionIds = competitions.data ?: emptyList()

            // Only a success or error result clears the loading flag, so a spinner shown by
            // refreshData(true) stays up while the fetch runs.
            if (matches.status != Resource.Companion.Status.LOADING) {
                loadingLiveData.postValue(false)
            }

            // Keep only competitions whose id is listed in the core data
            val groupsList = matches.data?.data?.toMutableList()
            // Replaces each group with a filtered copy. For example, competitions 1, 2 and 3 with
            // ids {1, 3} become 1 and 3. A group with null competitions stays null.
            groupsList?.forEachIndexed { index, responseData ->
                val filtered = responseData.competitions?.filter { data: TodayCompetition -> competitionIds.contains(data.competitionId) }
                groupsList[index] = groupsList[index].copy(competitions = filtered)
            }

            Resource(matches.status, groupsList, matches.error)
        }
    }
        private set

    init {
        // This observer keeps the fetch active and sets up the refresh timer, even when nothing
        // observes matchesLiveData.
        coreDataLiveData.observe(this, resultObserver)

        addSource(coreDataLiveData)
    }

    fun requestCoreData(country: String = AppLocale.current.country, deviceType: Int = 1, language: String = AppLocale.current.language, timestamp: Long = RefreshDefaults.currentTimestamp()) {
        val newValue = CoreDataParams(country, deviceType, language, timestamp)
        // Identical params are ignored, so repeated calls do not fetch again. refreshData gets
        // past this by assigning the value directly.
        if (requestParams.value != newValue) {
            requestParams.value = newValue
        }
    }

    // Creates the refresh timer on the first data, afterwards only adjusts its interval
    private fun updateRefreshTimer(result: Resource<UniversalDataResponse>) {
        // Results without data, such as loading or errors, leave the timer untouched.
        val coreData = result.data ?: return

        val refreshTimer: LifecycleIntervalTimer? = timer

        if (refreshTimer == null) {
            val factory = TimerFactory(this)
            // The interval is coreData.refreshTime, read as seconds.
            val newTimer = factory.create(coreData.refreshTime, TimeUnit.SECONDS)
            newTimer.setAction {
                Completable.fromAction {
                    refreshData(false)
                }
                        .subscribeOn(AndroidSchedulers.mainThread())
            }
            newTimer.start()
            timer = newTimer
        } else {
            // An existing timer is never recreated. Its interval changes only when the server
            // value differs.
            if (refreshTimer.interval != coreData.refreshTime) {
                refreshTimer.updateInterval(coreData.refreshTime, TimeUnit.SECONDS)
            }
        }
    }

    /**
     * Does nothing until the first data has created the timer. The same holds for startRefresh.
     */
    fun stopRefresh() {
        timer?.stop()
    }

    /**
     * Only a user refresh tracks analytics and shows loading. Timer ticks pass false and refresh
     * silently.
     */
    fun refreshData(userRequested: Boolean) {
        if (userRequested) {
            analytics.track("team_matches", "refresh")
            loadingLiveData.postValue(true)
        }
        val oldValue = requestParams.value
        if (oldValue != null) {
            // Assigning the current value again still emits, which starts the fetch. If
            // requestCoreData was never called, this does nothing.
            requestParams.value = oldValue
        }
    }

    fun startRefresh() {
        timer?.start()
    }
}
