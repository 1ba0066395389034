package repository

import com.belderex.core.data.local.room.AppDatabase
import com.belderex.core.data.local.room.model.CompetitionHighlightsEntity
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A competition's video highlights, page by page. Each page loaded is kept in the database; when
 * the server fails, the error carries the page kept last, if any.
 */
@Singleton
class CompetitionHighlightsRepository @Inject constructor(private val remoteService: RemoteService, database: AppDatabase) {
    /**
     * The dao is taken from the database once, at construction.
     */
    private val dao = database.competitionHighlightsDao()

    /**
     * Suspends on both the network call and the dao calls.
     */
    suspend fun getHighlights(competitionId: Int, page: Int): Resource<CompetitionHighlightsEntity> {
        val result = remoteService.get<UniversalDataResponse>("competitions/$competitionId/highlights/$page.json",
            UniversalDataResponse::class.java, CoreDataParams.current().toMap())
        // A fetched page is stored before it is returned. On failure, the error's data is the
        // stored copy of the same competition and page, or null.
        return result.data?.let { Resource.success(CompetitionHighlightsEntity(competitionId, page, it).also { entity -> dao.insert(entity) }) }
            ?: Resource.error(result.error, dao.get(competitionId, page))
    }
}
