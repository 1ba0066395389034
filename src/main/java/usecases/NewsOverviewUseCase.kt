package usecases

import com.belderex.core.models.coredata.UniversalDataResponse
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.schedulers.Schedulers
import remote.RemoteService
import javax.inject.Inject

/**
 * Loads the news overview off the main thread; the result arrives on the main thread.
 */
class NewsOverviewUseCase @Inject constructor(private val remoteService: RemoteService) {
    /**
     * Each subscription fetches again; nothing is cached here.
     */
    fun fetchNews(): Single<NewsEntries> =
        Single.fromCallable {
            // A response with null data gives an empty list; a failing fetch arrives as onError.
            NewsEntries(remoteService.fetch<UniversalDataResponse>("news/overview.json", UniversalDataResponse::class.java).data.orEmpty())
        }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
}
