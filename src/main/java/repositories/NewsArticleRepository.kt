/*
 * Loads one news article by its id as LiveData, emitting loading first and then the article or the
 * error.
 */
package repositories

import androidx.lifecycle.LiveData
import com.belderex.core.models.NewsArticleParams
import com.belderex.core.models.news.NewsArticle
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NewsArticleRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * The article id picks the file, e.g. id 42 gives articles/42.json.
     */
    fun loadArticle(params: NewsArticleParams): LiveData<Resource<NewsArticle>> =
        remoteService.load("articles/${params.articleId}.json", NewsArticle::class.java, params.coreData.toMap())
}
