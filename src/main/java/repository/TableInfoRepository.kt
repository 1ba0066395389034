/*
 * Loads a competition's tables from the data server as LiveData, either the whole competition's or
 * one group's, with the params' core data as the query.
 */
package repository

import androidx.lifecycle.LiveData
import com.belderex.core.models.TableParams
import com.belderex.core.models.coredata.UniversalDataResponse
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/** The tables of a competition, or of one of its groups. */
@Singleton
class TableInfoRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * For example, competitionId 1 gives competitions/1/table.json.
     */
    fun getCompetitionTables(params: TableParams): LiveData<Resource<UniversalDataResponse>> =
        remoteService.load("competitions/${params.competitionId}/table.json", UniversalDataResponse::class.java, params.coreDataParams.toMap())

    /**
     * For example, competitionId 1 with groupId 2 gives competitions/1/groups/2/table.json; each
     * call returns a new LiveData with its own request.
     */
    fun getGroupTables(params: TableParams): LiveData<Resource<UniversalDataResponse>> =
        remoteService.load("competitions/${params.competitionId}/groups/${params.groupId}/table.json",
            UniversalDataResponse::class.java, params.coreDataParams.toMap())
}
