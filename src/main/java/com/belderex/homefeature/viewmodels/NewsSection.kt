/*
 * Loads a home-feed section's entries on demand. Each load observes the repository's LiveData for
 * the route, with the home page view model as lifecycle owner, and waits past LOADING. It then
 * detaches and hands over to HomeSection.onContentLoaded, which marks the section loaded or
 * refreshes it, deferring the refresh while paused.
 */
package com.belderex.homefeature.viewmodels

import androidx.lifecycle.Observer
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import repository.ModularHomeItemRepository
import resource.Resource

/** A section of entries from the route its home item names; a failed load keeps the entries it had. */
class NewsSection(
    private val homePageViewModel: HomePageViewModel,
    private val modularHomeItemRepository: ModularHomeItemRepository,
    title: String,
    private val route: String,
    maxDelayShowingMs: Int,
    subScreenName: String,
    onRefresh: () -> Unit,
) : HomeSection(title, maxDelayShowingMs, subScreenName, onRefresh) {
    var newsItems: List<ResponseData> = emptyList()
        private set

    val hasContent: Boolean
        get() = newsItems.isNotEmpty()

    /**
     * Every call fetches a new source and registers a new observer on it.
     */
    override fun load() {
        val source = modularHomeItemRepository.fetchHomeItem(route)
        source.observe(homePageViewModel, object : Observer<Resource<UniversalDataResponse>> {
            override fun onChanged(value: Resource<UniversalDataResponse>) {
                if (value.status == Resource.Companion.Status.LOADING) return
                // Removing this observer after the first settled value makes each load handle
                // exactly one result; an anonymous object is used so the callback can refer to
                // itself.
                source.removeObserver(this)
                // Null data, for example from a failed load, keeps the previous entries; an empty
                // list replaces them.
                value.data?.data?.let { newsItems = it }
                // This runs on failure too, so isLoaded turns true even when no entries arrived.
                onContentLoaded()
            }
        })
    }
}
