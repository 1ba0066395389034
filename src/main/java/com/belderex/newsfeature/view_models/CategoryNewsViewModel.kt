/*
 * Pages through one category's news, appends each page's results to items and exposes them as list
 * rows. refresh empties the list and loads page 0. loadNextPage loads the page after pageState
 * unless a load is still running. pageState holds the last requested page and is stepped back when
 * a page fails or comes back empty. loading drives a refresh indicator and is cleared when a load
 * completes.
 */
package com.belderex.newsfeature.view_models

import analytics.Analytics
import android.app.Application
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.disposables.Disposable
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import listitems.ListItemGenerator
import remote.RemoteService
import resource.Resource
import resource.Resource.Companion.Status
import usecases.CategoryNewsUseCase
import javax.inject.Inject

@HiltViewModel
class CategoryNewsViewModel @Inject constructor(
    application: Application,
    remoteService: RemoteService,
    private val listItemGenerator: ListItemGenerator,
    val analytics: Analytics
) : BaseViewModel(application) {

    /**
     * Only the latest load's subscription is kept. refresh and onCleared dispose it.
     */
    private var subscription: Disposable? = null

    /**
     * Passed to the use case on each load, so it must be set before refresh or loadNextPage.
     */
    var categoryId: Int = 0

    private val useCase = CategoryNewsUseCase(remoteService.categoryNewsPage(0))
    val items: MutableLiveData<Resource<List<Any>>> = MutableLiveData()

    /**
     * -1 means no page has been requested yet, so the first loadNextPage asks for page 0.
     */
    private val pageState = MutableLiveData(-1)

    val currentPage: LiveData<Int>
        get() = pageState

    val loading = MutableLiveData(false)

    init {
        addSource(items)
    }

    private fun loadPage(page: Int) {
        pageState.value = page

        val current = items.value?.data ?: listOf()
        // The LOADING status keeps the rows already shown and the previous error. It also makes
        // loadNextPage ignore calls until the result arrives.
        items.value = Resource(Status.LOADING, current, items.value?.error)

        val single = useCase.load(categoryId, page)
        subscription = single.subscribe { result, e ->
            result?.let {
                // Reads items.value when the result arrives, so the page is appended to whatever
                // the list holds then. For example, 20 rows plus a page of 10 gives 30.
                items.postValue(
                    Resource(
                        Status.SUCCESS,
                        (items.value?.data ?: listOf()) + it.data,
                        e
                    )
                )
                // An empty page steps pageState back, so the next loadNextPage asks for the same
                // page number again. For example, an empty page 3 leaves pageState at 2.
                if (it.data.isEmpty()) {
                    pageState.value?.let { requestedPage -> pageState.value = requestedPage - 1 }
                }
                this.loading.postValue(false)
            } ?: run {
                // With no result, the existing rows are kept under ERROR and the page is stepped
                // back for a retry. loading is cleared only after a 200 ms delay.
                items.postValue(Resource(Status.ERROR, items.value?.data ?: listOf(), e))
                pageState.value?.let { requestedPage -> pageState.value = requestedPage - 1 }
                viewModelScope.launch {
                    delay(200)
                    this@CategoryNewsViewModel.loading.postValue(false)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        subscription?.dispose()
        removeSource(items)
    }

    /**
     * Each call returns a new LiveData that maps every Resource to generated rows. Null data gives
     * an empty list.
     */
    fun itemsFor(context: Context): LiveData<List<Any>> {
        return items.map { resource ->
            val items = mutableListOf<Any>()
            resource.data?.let {
                items.addAll(
                    listItemGenerator.generate(
                        it,
                        context,
                        screenName = "category_news"
                    )
                )
            }
            items
        }
    }

    fun refresh() {
        subscription?.dispose()
        // Emptying the list first means the page-0 result starts a fresh list instead of being
        // appended to the old rows.
        items.value = Resource(Status.LOADING, listOf(), null)
        loadPage(0)
        analytics.track("category_news", "refresh", page = 0)
        this.loading.postValue(true)
    }

    fun loadNextPage() {
        // Skipped while a load is in progress, so repeated calls during one load cannot request
        // the same page twice.
        if (items.value?.status != Status.LOADING) {
            pageState.value?.let {
                // Going from -1 to page 0 is the first load, so it is not tracked as a next page.
                if (it != -1) {
                    analytics.track("category_news", "next_page", page = it + 1)
                }
                loadPage(it + 1)
            }
        }
    }
}
