/*
 * The Today tab's day view model fixes the day type to TODAY and combines the day data with the
 * live filter. initLiveFilter sets the filter once, and refreshWithOrigin flips it and tracks the
 * change. Refreshes are tracked with "live" or "all" according to the current filter.
 * competitionCount records how many entries the last non-null day data had, counted before
 * filtering.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import com.belderex.core.UserHomeSettingsRepository
import com.belderex.core.models.coredata.ResponseData
import hometab.HomeDayTab
import resource.Resource
import livedata.zip
import listitems.ListItemGenerator
import repositories.ConfigRepository
import repositories.SingleDayRepository
import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TodayViewModel @Inject constructor(
        application: Application,
        singleDayRepository: SingleDayRepository,
        userHomeSettingsRepository: UserHomeSettingsRepository,
        configRepository: ConfigRepository,
        listItemGenerator: ListItemGenerator,
        val analytics: Analytics
) : BaseDayViewModel(
        application,
        singleDayRepository,
        userHomeSettingsRepository,
        configRepository,
        listItemGenerator) {
    private val tabType: HomeDayTab.DayType = HomeDayTab.DayType.TODAY
    /**
     * Counts entries before live filtering. It keeps its previous value while the data is null.
     */
    var competitionCount = 0
    private var liveFilterState: Boolean? = null

    override val dayType: HomeDayTab.DayType
        get() = tabType

    override fun onRefresh() {
        analytics.track("today", "refresh", filter = if (liveFilter.value == true) "live" else "all")
    }

    /**
     * Only the first call applies a value. Later calls are ignored even when they pass a different
     * value.
     */
    fun initLiveFilter(initialValue: Boolean) {
        if (liveFilterState == null) {
            liveFilterState = initialValue
            applyLiveFilter(initialValue)
        }
    }

    fun refreshWithOrigin(origin: String = "filter") {
        // Flips the filter, from false to true and from true to false. If the filter has no value
        // yet, it is set to false.
        applyLiveFilter(liveFilter.value == false)
        analytics.track("today", origin, filter = if (liveFilter.value == true) "live" else "all")
    }

    // With the live filter on, only running matches stay and competitions left without matches are dropped
    override val dataLiveData: LiveData<Resource<List<ResponseData>>>
        get() = zip(
                singleDayData,
                liveFilter
        ).map { pair ->
            val dayData = pair.first
            val liveFilter = pair.second

            val competitionList = dayData.data
            competitionCount = competitionList?.size ?: competitionCount

            // Without data, or with the filter off, the day data passes through unchanged.
            if (competitionList == null || !liveFilter) {
                return@map Resource<List<ResponseData>>(dayData.status, dayData.data, dayData.error)
            }

            // Example: match groups [running, finished] and [finished] become [running] and [].
            // Entries without a competition are kept as they are.
            val liveFilteredCompetitionDays = competitionList
                    .map { responseData ->
                        responseData.competition?.let {
                            val filteredMatches = it.matches.map { matches ->
                                matches.copy(matches = matches.matches.filter { match -> match.isRunning })
                            }
                            val competitionCopy = it.copy(matches = filteredMatches)
                            responseData.copy(competition = competitionCopy)
                        } ?: responseData
                    }

            val collection = liveFilteredCompetitionDays
                    .filter {
                        // Drops a competition only when every one of its match groups is empty
                        // after filtering.
                        it.competition == null || it.competition.matches.any { matches -> matches.matches.isNotEmpty() }
                    }

            Resource(dayData.status, collection, dayData.error)
        }
}
