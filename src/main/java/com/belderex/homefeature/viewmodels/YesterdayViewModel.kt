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
 * View model for the yesterday tab of the home feed; differs from the tomorrow one only in dayType
 * and the analytics label.
 */
@HiltViewModel
class YesterdayViewModel @Inject constructor(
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
    override val dayType = HomeDayTab.DayType.YESTERDAY

    /**
     * Only logs an analytics event here; nothing in this override reloads data.
     */
    override fun onRefresh() {
        analytics.logEvent("yesterday", "refresh")
    }

    /**
     * Exposes the base class's day data unchanged for this tab.
     */
    override val dataLiveData
        get() = singleDayData
}
