package com.belderex.homefeature.viewmodels

import android.app.Application
import analytics.Analytics
import com.belderex.core.UserHomeSettingsRepository
import hometab.HomeDayTab
import listitems.ListItemGenerator
import repositories.ConfigRepository
import repositories.SingleDayRepository

/**
 * View model for the tomorrow tab of the home feed; the list content comes from the shared base
 * logic keyed by feedDay.
 */
class TomorrowViewModel(
    application: Application,
    singleDayRepository: SingleDayRepository,
    userHomeSettingsRepository: UserHomeSettingsRepository,
    configRepository: ConfigRepository,
    listItemGenerator: ListItemGenerator,
    private val analytics: Analytics
) : BaseViewModel(
    application = application,
    singleDayRepository = singleDayRepository,
    userHomeSettingsRepository = userHomeSettingsRepository,
    configRepository = configRepository,
    listItemGenerator = listItemGenerator
) {
    override val feedDay = HomeDayTab.DayType.TOMORROW
    /**
     * Only logs an analytics event here; nothing in this override reloads data.
     */
    override fun refresh() {
        analytics.logEvent("tomorrow", "refresh")
    }

    /**
     * Exposes the base class's dayItems unchanged for this tab.
     */
    override val items
        get() = dayItems
}
