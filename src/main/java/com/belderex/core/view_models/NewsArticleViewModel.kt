/*
 * Turns each NewsArticleParams set on paramsTrigger into an article load from the repository and
 * exposes that load as articles. switchMap follows only the newest params' source, and init hands
 * articles to addSource.
 */
package com.belderex.core.view_models

import android.app.Application
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.belderex.core.models.NewsArticleParams
import dagger.hilt.android.lifecycle.HiltViewModel
import repositories.NewsArticleRepository
import base.BaseViewModel
import javax.inject.Inject

@HiltViewModel
class NewsArticleViewModel @Inject constructor(
        application: Application,
        private val newsArticleRepository: NewsArticleRepository
) : BaseViewModel(application) {

    private val requestTrigger = MutableLiveData<Any>()
    val paramsTrigger = MutableLiveData<NewsArticleParams>()

    var articles = paramsTrigger.switchMap {
        newsArticleRepository.loadArticle(it!!)
    }

    init {
        addSource(articles)
    }
}
