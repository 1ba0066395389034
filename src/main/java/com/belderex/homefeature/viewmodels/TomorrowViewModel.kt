package com.belderex.homefeature.viewmodels

import android.app.Application
import analytics.Analytics
import com.belderex.core.UserHomeSettingsRepository
import hometab.HomeDayTab
import listitems.ListItemGenerator
import repositories.ConfigRepository
import repositories.SingleDayRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * View model for the tomorrow tab of the home feed; the list content comes from the shared base
 * logic keyed by dayType.
 */
@HiltViewModel
class TomorrowViewModel @Inject constructor(
    application: Application,
    singleDayRepository: SingleDayRepository,
    userHomeSettingsRepository: UserHomeSettingsRepository,
    configRepository: ConfigRepository,
    listItemGenerator: ListItemGenerator,
    private val analytics: Analytics
) : BaseDayViewModel(
    application = application,
    singleDayRepository = singleDayRepository,
    userHomeSettingsRepository = userHomeSettingsRepository,
    configRepository = configRepository,
    listItemGenerator = listItemGenerator
) {
    override val dayType = HomeDayTab.DayType.TOMORROW
    /**
     * Only logs an analytics event here; nothing in this override reloads data.
     */
    override fun onRefresh() {
        analytics.logEvent("tomorrow", "refresh")
    }

    /**
     * Exposes the base class's day data unchanged for this tab.
     */
    override val dataLiveData
        get() = singleDayData
}
