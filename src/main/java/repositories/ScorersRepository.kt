/*
 * Loads a competition's scorers from the data server as LiveData.
 */
package repositories

import androidx.lifecycle.LiveData
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.UniversalDataResponse
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/** A competition's scorers. */
@Singleton
class ScorersRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * For example, competitionId 5 gives competitions/5/scorers.json; each call returns a new
     * LiveData with its own request.
     */
    fun getScorers(params: TableParams): LiveData<Resource<UniversalDataResponse>> =
        remoteService.load("competitions/${params.competitionId}/scorers.json", UniversalDataResponse::class.java, params.coreDataParams.toMap())
}
