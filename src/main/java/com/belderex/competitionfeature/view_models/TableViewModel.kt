/*
 * Holds the competition or group standings screen state: loadTables stores query parameters in
 * paramsLiveData, whose switchMap picks the repository source and feeds two observers.
 * dataObserver sets up or retunes a periodic refresh timer from the server's refreshTime.
 * tableItemsObserver turns each response into a flat list of composable rows on a background
 * dispatcher and posts it to tableItems. A separate StateFlow tracks the table layout, derived
 * from the available width and the user's extended/default toggle, and user refreshes and toggles
 * are logged to analytics.
 */
package com.belderex.competitionfeature.view_models

import android.app.Application
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import com.belderex.competitionfeature.compose.PunishmentsCardListItem
import com.belderex.core.AatKitService
import com.belderex.core.CoreStrings
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.base.timer.LifecycleIntervalTimer
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import com.belderex.ui.HeaderTitleListItem
import base.BaseViewModel
import timer.TimerFactory
import common.RefreshDefaults
import resource.Resource
import listitems.ComposableListItem
import listitems.ListItemGenerator
import remoteconfig.RemoteConfigHelper
import repository.TableInfoRepository
import cache.CacheInvalidator
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import tableitem.LegendItem
import tableitem.TableHeaderItem
import tableitem.TableRowItem
import tablestate.ExtendedState
import tablestate.withExtended
import analytics.Analytics
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class TableViewModel @Inject constructor(
    application: Application,
    private val tableInfoRepository: TableInfoRepository,
    private val listItemGenerator: ListItemGenerator,
    val remoteConfigService: FirebaseRemoteConfigWrapper,
    val analytics: Analytics,
    val aatKitService: AatKitService,
    private val remoteConfigHelper: RemoteConfigHelper
) : BaseViewModel() {
    /**
     * Created lazily on the first response whose refreshTime is at least 10 seconds; stays null
     * otherwise, so pauseTimer and startTimer do nothing until then.
     */
    private var timer: LifecycleIntervalTimer? = null

    /**
     * Records the argument of the last refreshTables call.
     */
    private var refreshing = false
    private var observing = false
    /**
     * Once true, setExtended ignores every later call, so only the first differing value is
     * applied.
     */
    private var stateUpdated = false
    /**
     * The single trigger for loading: each value assignment, even an equal one, re-runs the
     * switchMap in tableData.
     */
    private val paramsLiveData = MutableLiveData<TableParams>()


    /**
     * Starts as a non-extended Large layout until onWidthChanged or a toggle replaces it.
     */
    private val extendedStateMutable = MutableStateFlow<ExtendedState>(ExtendedState.Large(false))
    val extendedStateFlow = extendedStateMutable.asStateFlow()

    /**
     * Shared eagerly in viewModelScope, so it reads false before the first collection and tracks
     * every later layout change.
     */
    val isExtendedCompetition: StateFlow<Boolean> = extendedStateFlow.map { it.extended }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    var screenName: String = "competition_standings"

    /**
     * Declared above tableData because property initializers run in order and tableData registers
     * this observer while the object is still being built.
     */
    private val dataObserver = Observer<Resource<UniversalDataResponse>> {
        handleRefreshTime(it)
    }

    /**
     * A groupId of -1 means no group was chosen, so the competition-wide tables are requested; any
     * other value asks for that group's tables.
     */
    private val tableData = paramsLiveData.switchMap { params ->
        if (params.groupId == -1) {
            tableInfoRepository.getCompetitionTables(params)
        } else tableInfoRepository.getGroupTables(params)
    }.also {
        // Observed with the view model itself as owner so refresh timing is handled even when
        // nothing else observes the data.
        it.observe(this, dataObserver)
        addSource(it)
    }

    /**
     * Passes each result through unchanged; any non-LOADING status clears the loading flag after a
     * 200 ms delay.
     */
    val tableDataMapped: LiveData<Resource<UniversalDataResponse>>
        = tableData.map {
            if (it.status != Resource.Companion.Status.LOADING) {
                viewModelScope.launch {
                    delay(200)
                    _loadingLiveData.postValue(false)
                }
            }
            it
        }

    fun getCompetitionId(): Int? = paramsLiveData.value?.competitionId

    /**
     * Converts the helper's config value to Int; it throws if that value cannot be converted.
     */
    fun getRemoteConfigInt() = remoteConfigHelper.getConfigValue().toInt()

    /**
     * Emits the argument of every refreshTables call; with no replay, a value emitted while nobody
     * collects is dropped.
     */
    val refreshFlow = MutableSharedFlow<Boolean>()

    private val _loadingLiveData = MutableLiveData(false)
    val loadingLiveData: LiveData<Boolean> get() = _loadingLiveData

    private val _tableItems = MutableLiveData<List<ComposableListItem>>(emptyList())
    val tableItems: LiveData<List<ComposableListItem>> get() = _tableItems

    /**
     * cacheTime is stored as the versionCode of the core parameters, so a different cacheTime
     * counts as a new query.
     */
    fun loadTables(
        country: String = Locale.getDefault().country,
        deviceType: Int = 1,
        language: String = Locale.getDefault().language,
        cacheTime: Long = RefreshDefaults.defaultCacheTime(),
        competitionId: Int,
        groupId: Int = -1
    ) {
        // The observer is registered once per ViewModel and removed in onCleared.
        if (!observing) {
            tableDataMapped.observeForever(tableItemsObserver)
            observing = true
        }

        val params = TableParams(
            coreDataParams = CoreDataParams(
                country = country,
                deviceType = deviceType,
                language = language,
                versionCode = cacheTime,
            ),
            competitionId = competitionId,
            groupId = groupId
        )
        // Compared with equals, so repeating identical parameters neither invalidates the cache
        // nor reloads.
        if (paramsLiveData.value != params) {
            CacheInvalidator.invalidate("loadTables()")
            paramsLiveData.value = params
        }
    }

    /**
     * Ignores results without data and refresh times under 10 seconds. Example: refreshTime 30
     * starts a timer that calls refreshTables(false) every 30 s; a later response with 60 only
     * changes the interval.
     */
    private fun handleRefreshTime(result: Resource<UniversalDataResponse>) {
        if (result.data == null) return

        if (result.data.refreshTime < 10) {
            return
        }

        if (timer == null) {
            timer = TimerFactory(this@TableViewModel).create(result.data.refreshTime, TimeUnit.SECONDS).also {
                it.setAction {
                    // Wrapped to run on the main thread because refreshTables assigns
                    // LiveData.value, which must happen there.
                    Completable.fromAction {
                        refreshTables(false)
                    }.subscribeOn(AndroidSchedulers.mainThread())
                }
                it.start()
            }
        } else {
            timer?.let {
                it.interval.let {
                    if (it != result.data.refreshTime) {
                        timer?.updateInterval(result.data.refreshTime, TimeUnit.SECONDS)
                    }
                }
            }

        }

    }

    fun pauseTimer() {
        timer?.pause()
    }

    /**
     * refresh is true for a user-initiated refresh, which shows the loading indicator and is
     * logged; timer refreshes pass false and reload silently.
     */
    fun refreshTables(refresh: Boolean) {
        viewModelScope.launch {
            refreshFlow.emit(refresh)
        }
        refreshing = refresh
        if (refresh) {
            _loadingLiveData.postValue(true)

            val competitionId = paramsLiveData.value?.competitionId
            val extended = if (extendedStateFlow.value.extended) "extended" else "default"
            // The -1 "no group" marker is logged as null.
            val groupId = paramsLiveData.value?.groupId?.let {
                if (it == -1) null
                else it
            }
            analytics.logElementEvent(
                screenName = screenName,
                elementName = "refresh",
                competitionId = competitionId,
                elementState = extended,
                tableGroupId = groupId
            )
        }
        // Reassigning the current value re-runs switchMap, so the repository is queried again
        // after the cache is invalidated; before any loadTables call nothing happens.
        if (paramsLiveData.value != null) {
            CacheInvalidator.invalidate("tableRefresh()")
            paramsLiveData.value = paramsLiveData.value
        }
    }

    fun startTimer() {
        timer?.start()
    }

    /**
     * Meant for an initial value: it applies only if it differs from the current state, and only
     * once per view model.
     */
    fun setExtended(extended: Boolean) {
        if (extendedStateFlow.value.extended != extended && !stateUpdated) {
            extendedStateMutable.update {
                it.withExtended(extended)
            }
            stateUpdated = true
        }
    }

    fun toggleExtended() {
        val competitionId = paramsLiveData.value?.competitionId
        // Logs the state the toggle leads to: if the table is currently default, "extended" is
        // logged.
        val extended = if (!extendedStateFlow.value.extended) "extended" else "default"
        val groupId = paramsLiveData.value?.groupId?.let {
            if (it == -1) null
            else it
        }
        analytics.logElementEvent(
            screenName = screenName,
            elementName = "filter",
            competitionId = competitionId,
            elementState = extended,
            tableGroupId = groupId
        )

        // Reads the flag inside update, so the flip is based on the latest state rather than the
        // value read for analytics.
        viewModelScope.launch {
            extendedStateMutable.update {
                it.withExtended(!it.extended)
            }
        }
    }

    // Picks the table layout for the available width.
    fun onWidthChanged(width: Dp) {
        // Smaller widths get smaller layouts; ExtraSmall and ExtraLarge carry no extended flag,
        // while the middle sizes keep the current one. Example: 300.dp is not below 270 but below
        // 325, giving Small(current extended).
        viewModelScope.launch {
            extendedStateMutable.emit(
                when {
                    width < 270.dp -> ExtendedState.ExtraSmall
                    width < 325.dp -> ExtendedState.Small(extendedStateFlow.value.extended)
                    width < 375.dp -> ExtendedState.Medium(extendedStateFlow.value.extended)
                    width < 520.dp -> ExtendedState.Large(extendedStateFlow.value.extended)
                    else -> ExtendedState.ExtraLarge
                }
            )
        }
    }

    override fun onCleared() {
        // observeForever registrations are not tied to a lifecycle, so this removal is what
        // releases the observer added in loadTables.
        tableDataMapped.removeObserver(tableItemsObserver)
        super.onCleared()
    }

    /**
     * Declared after loadTables but only used once construction has finished.
     */
    private val tableItemsObserver =
        Observer<Resource<UniversalDataResponse>> { res ->
            loadTableItems(application, res)
        }

    /**
     * Does nothing when the response or its inner data is null, so the previously posted list
     * stays visible.
     */
    private fun loadTableItems(
        application: Application,
        res: Resource<UniversalDataResponse>
    ) {
        res.data?.also { loadedTable ->
            loadedTable.data?.also { responseData ->
                viewModelScope.launch {
                    // Item generation runs off the main thread, which is why the result is sent
                    // with postValue.
                    withContext(Dispatchers.Default) {
                        val resources = application.resources

                        val tableItems =
                            listItemGenerator.generate(responseData, application.applicationContext) { index, item, built: List<ComposableListItem> ->
                                if(item.table != null) {
                                    buildList {
                                        // body is false when the header directly follows a
                                        // HeaderTitleListItem already in the built list.
                                        val lastItemIsHeader = built.lastOrNull() is HeaderTitleListItem
                                        val table = item.table?.firstOrNull()
                                        add(
                                            TableHeaderItem(
                                                title = table?.title ?: "",
                                                id = "table_header_${item.table.hashCode()}",
                                                roundOrder = item.roundOrder ?: -1,
                                                groupNumber = item.groupNumber ?: -1,
                                                body = !lastItemIsHeader
                                            )
                                        )
                                        // Row positions are shown from 1, so the first team gets
                                        // 1.
                                        item.table?.forEachIndexed { index, tableTeam ->
                                            add(
                                                TableRowItem(
                                                    tableTeam = tableTeam,
                                                    index + 1,
                                                    isFirst = index != 0
                                                )
                                            )
                                        }
                                    }
                                } else if (item.punishments != null) {
                                    buildList {
                                        // Punishment cards are indexed from 0 beneath a single
                                        // localized title.
                                        add(HeaderTitleListItem(resources.getString(CoreStrings.punishmentsTitle)))
                                        addAll(
                                            item.punishments.mapIndexed { index, punishmentDetail ->
                                                PunishmentsCardListItem(
                                                    punishment = punishmentDetail,
                                                    index
                                                )
                                            }
                                        )
                                    }
                                } else if (item.legend != null) {
                                    listOf(
                                        HeaderTitleListItem(
                                            resources.getString(CoreStrings.legendTitle)
                                        ),
                                        LegendItem(
                                            legend = item.legend,
                                            id = index.toString()
                                        )
                                    )
                                } else if (item.type == "header") {
                                    listOf(
                                        HeaderTitleListItem(
                                            title = item.headerTitle ?: ""
                                        )
                                    )
                                } else
                                    emptyList<ComposableListItem>()
                            }

                        // Replaces the whole list at once; observers never see a partly built
                        // list.
                        _tableItems.postValue(tableItems)
                    }
                }
            }
        }
    }
}
