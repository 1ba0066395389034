package com.belderex.homefeature.viewmodels

import android.app.Application
import analytics.Analytics
import com.belderex.core.UserHomeSettingsRepository
import hometab.HomeDayTab
import listitems.ListItemGenerator
import repositories.ConfigRepository
import repositories.SingleDayRepository

/**
 * View model for the yesterday tab of the home feed; differs from the tomorrow one only in feedDay
 * and the analytics label.
 */
class YesterdayViewModel(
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
    override val feedDay = HomeDayTab.DayType.YESTERDAY

    /**
     * Only logs an analytics event here; nothing in this override reloads data.
     */
    override fun refresh() {
        analytics.logEvent("yesterday", "refresh")
    }

    /**
     * Exposes the base class's dayItems unchanged for this tab.
     */
    override val items
        get() = dayItems
}
