package usecases

import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * Loads the pages of a category's news with [loadPage], off the main thread; the result arrives on
 * the main thread.
 */
class CategoryNewsUseCase(private val loadPage: (categoryId: Int, page: Int) -> UniversalDataResponse) {
    /**
     * A null data list gives empty entries rather than an error. An exception from loadPage
     * arrives as onError on the main thread.
     */
    fun load(categoryId: Int, page: Int): Single<NewsEntries> =
        Single.fromCallable { NewsEntries(loadPage(categoryId, page).data.orEmpty()) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
