/*
 * Loads the team-matches file from the data server as LiveData, with the given params as its
 * query.
 */
package repositories

import androidx.lifecycle.LiveData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/** The matches of the user's team, by competition and kick-off time. */
@Singleton
class FavoriteMatchesRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * Despite its name, this fetches team_matches.json; each call returns a new LiveData that
     * emits loading, then success or error.
     */
    fun fetchCoreData(params: CoreDataParams): LiveData<Resource<UniversalDataResponse>> =
        remoteService.load(PATH, UniversalDataResponse::class.java, params.toMap())

    companion object {
        // Resolved against RemoteService's base URL.
        const val PATH = "team_matches.json"
    }
}
