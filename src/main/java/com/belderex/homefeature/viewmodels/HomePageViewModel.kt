/*
 * Turns the home structure from core data into an ordered list of sections, loads them one after
 * another, and flattens their content into list items for the screen. Once `initialize` runs, it
 * observes core data, and each new structure goes through `onCoreData`, then
 * `populateHomePageItems`, then the `loadItem` chain. Each finished section starts the next one
 * and may publish a partial list after its delay. `refreshItems` publishes through
 * `buildListItems`, which places items around the carousel. The `items` list and `loadState` are
 * shared by the first load, refreshes and the delayed callbacks. `initialize` must run first,
 * because building a "today" section needs the `TodayViewModel` it stores.
 */
package com.belderex.homefeature.viewmodels

import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import cache.CacheInvalidator
import carousel.CarouselItem
import com.belderex.core.UserHomeSettingsRepository
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.HomeItem
import com.belderex.homefeature.today.TodayCompetitionsTitleListItem
import com.belderex.ui.list_items.TodayCompetitionCardListItem
import com.google.firebase.crashlytics.FirebaseCrashlytics
import homeitems.MoreItem
import homeitems.SectionTitleItem
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import listitems.ComposableListItem
import listitems.ListItemGenerator
import livedata.distinctValues
import livedata.invalidateAndRequestUpdate
import remoteconfig.RemoteConfigHelper
import repositories.ConfigRepository
import repository.ModularHomeItemRepository
import resources.R
import analytics.Analytics
import java.util.ArrayList
import java.util.Locale
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class HomePageViewModel @Inject constructor(
    application: Application, private val analytics: Analytics,
    private val modularHomeItemRepository: ModularHomeItemRepository,
    private val configRepository: ConfigRepository,
    private val userHomeSettingsRepository: UserHomeSettingsRepository,
    private val listItemGenerator: ListItemGenerator,
    private val remoteConfigHelper: RemoteConfigHelper ) : BaseViewModel(application) {

    /**
     * Set by `initialize`; a "today" section built before that would fail on the `!!` dereference.
     */
    private var todayViewModel: TodayViewModel? = null
    /**
     * The last structure that was built; an equal structure arriving again does not rebuild the
     * sections.
     */
    private var homeStructure: List<HomeItem>? = null
    /**
     * True after core data came without a home structure; `refresh` then reloads core data instead
     * of reloading sections.
     */
    private var showFallback = false
    /**
     * Set once a non-empty structure arrives; nothing in this class resets it.
     */
    private var hasData = false
    private var startTime: Long = 0
    /**
     * Sections in display order; the same list object is posted to `itemsLiveData`, so its
     * observers see later `clear`/`add` calls on it.
     */
    private val items = ArrayList<HomeSection>()
    private val itemsLiveData = MutableLiveData<List<HomeSection>>().apply { value = ArrayList() }
    /**
     * Moves to `DONE` only when the last section finishes its first sequential load; nothing here
     * sets it back to `LOADING`.
     */
    private var loadState = LoadState.LOADING
    private val resultLiveData = MutableLiveData<List<ComposableListItem>>().apply { value = ArrayList() }
    private val cupScheduleMapper = CupScheduleMapper::map
    private val isLoading = MutableLiveData(false)
    /**
     * Emits true when `refresh` starts and false when a news section's refresh callback runs.
     */
    private val refreshFlow = MutableSharedFlow<Boolean>()

    private fun populateHomePageItems(context: Context, homeStructure: List<HomeItem>) {
        Log.d("HOME_PAGE","populateHomePageItems")
        items.clear()

        for (item in homeStructure) {
            // A null countries list shows the item everywhere, since `null != false`. With a list,
            // the item shows only if it contains the default locale's country: `["DE"]` under
            // country "FR" gives false, so the item is skipped.
            if (item.countries?.contains(Locale.getDefault().country) != false) {
                // Any type other than the two named ones becomes a news section, and only when it
                // has a non-blank route; otherwise it is dropped.
                when (item.type) {
                    "competition_carousel" -> {
                        items.add(
                            CompetitionCarouselSection(
                                userHomeSettingsRepository,
                                item.title ?: "",
                                this,
                                item.maxDelayShowingMs?.toInt() ?: 0,
                                item.subScreenName ?: "",
                                { refreshItems(context, "competition_carousel") }
                            )
                        )
                    }


                    "today" -> {
                        items.add(
                            TodaySection(
                                todayViewModel!!,
                                userHomeSettingsRepository,
                                item.onlyFavorites ?: true,
                                this,
                                item.title ?: "",
                                item.maxDelayShowingMs?.toInt() ?: 0,
                                item.moreButton,
                                item.subScreenName ?: "",
                                1,
                                maxElements = remoteConfigHelper.todayMaxElements().toInt(),
                                { refreshItems(context, "today") })
                        )
                    }

                    else -> {
                        if (!item.route.isNullOrBlank()) {
                            items.add(
                                NewsSection(
                                this,
                                    modularHomeItemRepository,
                                item.title ?: "",
                                item.route,
                                item.maxDelayShowingMs?.toInt() ?: 0,
                                item.subScreenName ?: "",
                                {
                                    refreshItems(context, "news")
                                    viewModelScope.launch {
                                        refreshFlow.emit(false)
                                    }
                                    Unit
                                })
                            )
                        }
                    }
                }
            }
        }
        // Starts the sequential load at index 0.
        loadItem(context)
    }

    /** Publishes the current sections; an update with isLast == false is skipped once loading is done. */
    private fun refreshItems(context: Context, origin: String = "unkown", isLast: Boolean? = null) {
        // A null `isLast` (section callbacks, refresh) or true always publishes. False, which
        // comes from the delayed posts in `onItemLoaded`, publishes only while still `LOADING`.
        if(isLast==null || loadState== LoadState.LOADING || isLast) {
            Log.d("HOME_LOCALE", " -- updateList(${origin})")
            itemsLiveData.postValue(items)
            try {
                // Builds from a copy of the sections. If building throws, the exception is
                // recorded and the earlier result stays published.
                resultLiveData.postValue(buildListItems(context, items.toMutableList()))
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
            }
            isLoading.postValue(false)
        }
    }

    /**
     * Builds the main list in section order, while collecting items that are placed above or below
     * the carousel. Those collected items are spliced in at the end.
     */
    private fun buildListItems(
        context: Context,
        sections: List<HomeSection>
    ): List<ComposableListItem> {

        val result = mutableListOf<ComposableListItem>()
        val beforeItems = mutableListOf<ComposableListItem>()
        val afterItems = mutableListOf<ComposableListItem>()

        sections.forEach {section ->
            when (section) {
                is CompetitionCarouselSection -> {
                    // Carousel sections with no content add nothing, not even their title.
                    if (section.hasContent) {
                        if (!section.title.isBlank()){
                            result.add(SectionTitleItem(section.title, section.subScreenName))
                        }
                        result.add(CarouselItem(section.competitions))
                    }
                }
                is TodaySection -> {
                    val todayData = section.todayData

                    // This condition simplifies to: there are favourites, or the section is not
                    // favourites-only and there are other competitions. A favourites-only section
                    // with no favourites adds nothing, title included.
                    if (todayData != null && ((!todayData.favoriteCompetitions.isEmpty()
                                || !section.onlyFavorites) && (!todayData.favoriteCompetitions.isEmpty()
                                || !todayData.otherCompetitions.isEmpty()))
                    ) {

                        // items without a carousel placement
                        val neutrallyCategorized =
                            todayData.topItems.filter { it.placeAboveCarousel == null && it.placeBelowCarousel == null }
                        // `startIndex` is the position in `result` that the generated items start
                        // at.
                        result.addAll(
                            listItemGenerator.generate(neutrallyCategorized,
                                context,
                                screenName = "home" ,  startIndex = result.size
                            )
                        )


                        if (!section.title.isBlank()) {
                            result.add(
                                TodayCompetitionsTitleListItem(
                                    section.title,
                                    section.onlyFavorites,
                                    section.subScreenName,
                                    true
                                )
                            )
                        }
                        result.addAll(todayData.favoriteCompetitions.map { it.competition }
                            .map { TodayCompetitionCardListItem(it!!, true) })
                        if (!section.onlyFavorites) {
                            result.addAll(todayData.otherCompetitions.map { it.competition }
                                .map { TodayCompetitionCardListItem(it!!, false) })
                        }
                        // The more button is added only when its title is non-null and not blank.
                        if (section.moreButton?.title != null && !section.moreButton!!.title!!.isBlank()) {
                            result.add(
                                MoreItem(
                                    section.moreButton!!.title!!,
                                    section.moreButtonTarget
                                )
                            )
                        }

                        result.addAll(
                            listItemGenerator.generate(todayData.bottomItems.filter{it.placeAboveCarousel==null && it.placeBelowCarousel==null },
                                context,
                                screenName = "home",  startIndex = result.size
                            )
                        )

                        // items placed above or below the carousel
                        (todayData.topItems + todayData.bottomItems)
                            .filter { it.placeAboveCarousel!=null || it.placeBelowCarousel!=null }
                            .let {
                                var offset = result.size

                                beforeItems.addAll(listItemGenerator.generate(it.filter { item->item.placeAboveCarousel==true }, context, screenName ="home", startIndex = offset ))

                                offset = result.size

                                afterItems.addAll(listItemGenerator.generate(it.filter { item->item.placeBelowCarousel==true }, context, screenName ="home", startIndex = offset ))

                            }
                    }
                }
                is NewsSection -> {
                    if(section.hasContent) {
                        if (!section.title.isBlank()){
                            result.add(SectionTitleItem(section.title, section.subScreenName))
                        }
                        // items placed above or below the carousel
                        section.newsItems.filter { it.placeAboveCarousel==true }.let {
                            // News items use `cupScheduleMapper`. As with today items, an item
                            // whose placement flags are only false is neither placed nor neutral,
                            // so it is left out.
                            beforeItems.addAll(listItemGenerator.generate(it, context, screenName ="home", mapper = cupScheduleMapper,  startIndex = result.size))
                        }

                        section.newsItems.filter { it.placeBelowCarousel==true }.let {
                            afterItems.addAll(listItemGenerator.generate(it, context, screenName ="home", mapper = cupScheduleMapper, startIndex = result.size ))
                        }

                        section.newsItems.filter { it.placeAboveCarousel==null && it.placeBelowCarousel==null }.let {
                            result.addAll(listItemGenerator.generate(it, context, screenName ="home", mapper = cupScheduleMapper, startIndex = result.size))
                        }
                    }

                }
                else -> return@forEach
            }
        }

        // The after-items go in before the before-items are prepended, so `carouselIndex` still
        // matches `result`. For example, `[Title, Carousel, X]` with after `[A]` and before `[B]`
        // becomes `[B, Title, Carousel, A, X]`. With no carousel the result is `[B, A, Title,
        // ...]`.
        val carouselIndex= result.indexOfFirst {it is CarouselItem }
        result.addAll(if (carouselIndex>=0) carouselIndex+1 else 0, afterItems)
        result.addAll(0, beforeItems)
        return result
    }

    /**
     * A null value (still loading) is ignored. A non-empty structure rebuilds the sections only
     * when it differs from the stored one. A null or empty structure is recorded as an error and
     * turns on fallback mode.
     */
    private fun onCoreData(context: Context, coreData: CoreData?) {

        if (coreData != null) {

            if(!coreData.homeStructure.isNullOrEmpty()) {
                hasData = true
                if (homeStructure != coreData.homeStructure) {
                    homeStructure = coreData.homeStructure
                    populateHomePageItems(context, coreData.homeStructure)
                }
                showFallback = false
            } else {
                FirebaseCrashlytics.getInstance().recordException(HomeStructureError())

                showFallback = true
                isLoading.postValue(false)

                // if no list already has been built - show fallback
                if(items.isEmpty()) {
                    // The two fallback sections use a 10 ms delay and titles from resources.
                    // `homeStructure` is not updated here, so a later real structure is still
                    // compared with the previous real one.
                    populateHomePageItems(
                    context, listOf(
                        HomeItem(
                            "competition_carousel",
                            context.getString(R.string.competition_carousel_title),
                            maxDelayShowingMs = 10
                        ),
                        HomeItem("today", context.getString(R.string.today_title), maxDelayShowingMs = 10)
                    )
                )
                }
            }
        }
    }

    /**
     * Returns true when `i` is past the last section, meaning the chain is finished. Otherwise it
     * starts loading section `i` and returns false. Completion arrives through the `isLoaded`
     * watcher, which calls `onItemLoaded`.
     */
    private fun loadItem(context: Context, i: Int = 0):Boolean {
        if (i >= items.size) return true

        // Timing starts only at the first section, so the log at the end measures the whole chain.
        if(i==0) {
            startTime = System.currentTimeMillis()
        }

        val item = items[i]

        item.isLoaded.value = false

        item.isLoaded
            .invalidateAndRequestUpdate({ it -> it == true}) {
                onItemLoaded(context, i, item, it)
            }

        item.load()

        return false
    }

    /**
     * On success it starts the next section. If one was started, it schedules a provisional
     * publish on the main thread after this section's `maxDelayShowingMs`; that publish is dropped
     * if loading has finished by then. For example, section A with a delay of 0 followed by B:
     * when A finishes, B starts and A's content is published almost at once. When nothing is left,
     * the state becomes `DONE` and the final list is published.
     */
    private fun onItemLoaded(context: Context, i: Int, item: HomeSection, loaded: Boolean?) {
        if (loaded!!) {
            if (!loadItem(context, i + 1)) {
                Handler(Looper.getMainLooper()).postDelayed({
                    refreshItems(context, "${item.title}: time_elapsed", false)
                }, item.maxDelayShowingMs.toLong())
            } else {
                loadState = LoadState.DONE
                Log.d("HOME_TIMER", "${System.currentTimeMillis() - startTime} milliseconds")
                refreshItems(context, "last item",true)
            }
        }
    }

    fun pauseItems() {
        items.forEach {
            it.pause() }
    }

    /**
     * Sets the loading indicator to true. Outside fallback mode it starts every section loading at
     * once, rather than in sequence. Analytics is logged only when `subScreenName` is non-blank.
     */
    fun refresh(context: Context, subScreenName: String = "") {
        configRepository.fetchCoreData()

        viewModelScope.launch {
            refreshFlow.emit(true)
        }
        // Sets the loading indicator before the loads, which clear it again through refreshItems
        // or the fallback path.
        isLoading.postValue(true)
        if (showFallback) {
            configRepository.reloadCoreData(true)
        } else
            items.forEach {
                it.isLoaded.value = false

                it.isLoaded
                    .invalidateAndRequestUpdate({it == true}) { onRefreshFlag(context, it) }

                it.load()
            }

        if (subScreenName.isNotBlank())
            analytics.logEvent("home", "refresh", subScreenName = subScreenName, context = context)
        CacheInvalidator.log("HomePageViewModel.refresh()")
    }

    /**
     * Publishes only once every section reports loaded. Because `refreshItems` gets a null
     * `isLast`, this publish happens even after `DONE`.
     */
    private fun onRefreshFlag(context: Context, loaded: Boolean?) {
        if (loaded!!) {
            val allDone = items.all { it.isLoaded.value==true }
            if (allDone) {
                refreshItems(context, "refresh")
                isLoading.postValue(false)
            }
        }
    }

    /**
     * Requests core data again as well as resuming the sections. A changed structure then rebuilds
     * the list through the observer set up in `initialize`.
     */
    fun resumeItems() {
        configRepository.fetchCoreData()
        items.forEach { it.resume() }
    }

    override fun onCleared() {
        super.onCleared()

    }

    fun getAnalytics(): Analytics { return analytics }
    /**
     * Becomes true after the first non-empty home structure.
     */
    fun isHasData(): Boolean {return hasData}

    fun getRefreshFlow(): MutableSharedFlow<Boolean> { return refreshFlow }

    fun getResults(): LiveData<List<ComposableListItem>> { return resultLiveData }

    /**
     * Stores `todayViewModel` before observing, because the first core data may already build a
     * "today" section. The mapping turns a loading resource into null, which `onCoreData` ignores.
     * The fetch call then requests fresh core data.
     */
    fun initialize(context: Context, todayViewModel: TodayViewModel) {
        this.todayViewModel = todayViewModel

        configRepository.coreData
            .map(CoreDataExtractor::extract)
            .distinctValues()
            .observe(this) {
            onCoreData(context, it)
        }
        configRepository.fetchCoreData()

        CacheInvalidator.log("HomePageViewModel.initialize()")
    }

    /**
     * Returns the mutable LiveData itself, not a read-only view.
     */
    fun getLoading(): MutableLiveData<Boolean> { return isLoading }

    /**
     * Marks whether the first sequential load of the sections is still running.
     */
    enum class LoadState {
        LOADING,
        DONE
    }
}
