package com.belderex.homefeature.viewmodels

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import base.BaseViewModel
import com.belderex.core.UserHomeSettingsRepository
import com.belderex.core.models.coredata.ResponseData
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import hometab.HomeDayTab
import listitems.ComposableListItem
import listitems.ListItemGenerator
import repositories.ConfigRepository
import repositories.SingleDayRepository
import resource.Resource

/**
 * A day of the home feed's day tabs: loads the day's entries ([singleDayData]) on [load], and lists
 * the entries the day exposes ([dataLiveData]) as [items], each competition as a card, starred
 * when the user follows it. The live filter starts off.
 */
abstract class BaseDayViewModel(
    private val application: Application,
    singleDayRepository: SingleDayRepository,
    private val userHomeSettingsRepository: UserHomeSettingsRepository,
    configRepository: ConfigRepository,
    private val listItemGenerator: ListItemGenerator,
) : BaseViewModel(application) {
    abstract val dayType: HomeDayTab.DayType

    /** Called when the user refreshes the day. */
    abstract fun onRefresh()

    abstract val dataLiveData: LiveData<Resource<List<ResponseData>>>

    private val loads = MutableLiveData<Unit>()
    private val liveFilterData = MutableLiveData(false)

    val liveFilter: LiveData<Boolean>
        get() = liveFilterData

    /**
     * Nothing loads until load() sets loads; each load drops the previous day source, keeps status
     * and error, and unwraps only the entry list.
     */
    val singleDayData: LiveData<Resource<List<ResponseData>>> =
        loads.switchMap { singleDayRepository.loadDay(dayType) }.map { Resource(it.status, it.data?.data, it.error) }

    /**
     * Lazy because dataLiveData is abstract: a subclass sets it only after this base constructor
     * has run.
     */
    val items: LiveData<List<ComposableListItem>> by lazy {
        dataLiveData.map { day ->
            val favorites = userHomeSettingsRepository.favoriteCompetitionIds()
            // Favorites and the live filter are read once per emission, so a change to either
            // shows only on the next day emission. Entries without a competition give no item.
            listItemGenerator.generate(day.data, application, dayType.name.lowercase()) { _, entry: ResponseData, _: List<ComposableListItem> ->
                listOfNotNull(entry.competition?.let { TodayCompetitionCardListItem(it, it.competitionId in favorites, liveFilter.value == true) })
            }
        }
    }

    /** Loads the day's entries again. */
    fun load() {
        // Setting Unit again still dispatches, so every call reloads.
        loads.value = Unit
    }

    fun refresh() {
        load()
        onRefresh()
    }

    fun applyLiveFilter(enabled: Boolean) {
        liveFilterData.value = enabled
    }
}
