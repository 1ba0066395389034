/*
 * Loads the all-news overview in a single fetch and publishes it both as a Resource and as
 * generated list rows. load emits the refresh flag on refreshEvents, raises refreshing for a
 * refresh, starts loadItems and tracks refreshes. loadItems keeps the current data visible while
 * loading and on error, and replaces it only on success. refreshing is cleared after both
 * outcomes, after a 200 ms delay on error.
 */
package com.belderex.newsfeature.view_models

import analytics.Analytics
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import com.belderex.core.models.NewsFilter
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import listitems.ListItemGenerator
import repositories.ConfigRepository
import resource.Resource
import resource.Resource.Companion.Status
import usecases.NewsOverviewUseCase
import javax.inject.Inject

@HiltViewModel
class NewsOverviewModel @Inject constructor(
    private val context: Application,
    private val newsOverviewUseCase: NewsOverviewUseCase,
    private val listItemGenerator: ListItemGenerator,
    val analytics: Analytics,
    configRepository: ConfigRepository,
) : AndroidViewModel(context) {
    /** The news filters of the core data. */
    val newsFilters: LiveData<List<NewsFilter>> = configRepository.coreData.map { it.data?.newsFilters.orEmpty() }

    /**
     * Holds only the latest fetch; a new loadItems disposes the earlier one.
     */
    private var subscription: Disposable? = null

    /**
     * Set true after the first successful fetch. Nothing in this class sets it back to false.
     */
    var loaded = false

    val items: LiveData<Resource<List<Any>>>
        get() = itemsLive

    /**
     * Must stay above displayItems, whose initializer maps it during construction.
     */
    private val itemsLive = MutableLiveData<Resource<List<Any>>>()
    val refreshing = MutableLiveData(false)

    /**
     * Rows are generated with the application context. A Resource with null data yields an empty
     * list.
     */
    val displayItems: LiveData<List<Any>> = itemsLive.map { resource ->
        val items = mutableListOf<Any>()

        resource.data?.let {
            items.addAll(
                listItemGenerator.generate(
                    it,
                    context.applicationContext,
                    screenName = "all_news"
                )
            )
        }

        items
    }

    override fun onCleared() {
        super.onCleared()
        subscription?.dispose()
    }

    fun loadItems() {
        // Posted rather than set, so this LOADING state carries the data currently held, which may
        // still be null before the first success.
        itemsLive.postValue(
            Resource(
                Status.LOADING,
                itemsLive.value?.data,
                null
            )
        )

        val single = newsOverviewUseCase.fetchNews()
        subscription?.dispose()
        subscription = single.subscribe(
            {
                // Success replaces the data outright, while the error path keeps the previous data
                // and adds the error.
                loaded = true
                itemsLive.postValue(
                    Resource(
                        Status.SUCCESS,
                        it.data,
                        null
                    )
                )
                refreshing.postValue(false)
            },
            {
                itemsLive.postValue(
                    Resource(
                        Status.ERROR,
                        itemsLive.value?.data,
                        it
                    )
                )
                // On error, refreshing stays true for 200 ms before it clears.
                viewModelScope.launch {
                    delay(200)
                    refreshing.postValue(false)
                }
            }
        )
    }

    /**
     * With default settings it has no replay and no buffer, so an emission made while nothing
     * collects is dropped.
     */
    val refreshEvents = MutableSharedFlow<Boolean>()

    fun load(refresh: Boolean, screenName: String = "") {
        // The emit runs in a separate coroutine and may happen after loadItems has already
        // started.
        viewModelScope.launch {
            refreshEvents.emit(refresh)
        }
        // Set before loadItems, so a very fast result clears it after this post.
        if (refresh) {
            refreshing.postValue(true)
        }
        loadItems()
        // Only refreshes that pass a non-blank screenName are tracked.
        if (refresh && screenName.isNotBlank()) {
            analytics.track("all_news", "refresh", screenName = screenName)
        }
    }
}
