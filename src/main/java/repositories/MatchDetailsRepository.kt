package repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import com.belderex.core.models.Match
import com.belderex.core.models.MatchDetail
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.MatchInfoObject
import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.reflect.TypeToken
import remote.RemoteService
import resource.Resource
import java.util.concurrent.ConcurrentHashMap
import javax.inject.Inject
import javax.inject.Singleton

/**
 * A match and its ticker, statistics and line-ups. While a part loads, and when loading it fails,
 * the part loaded before is kept as the resource's data. Its infos and highlights are fetched as they are.
 */
@Singleton
class MatchDetailsRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * Holds the last successful body per path, e.g. "matches/7/stats.json". It is kept for the
     * repository's lifetime and is never cleared.
     */
    private val loaded = ConcurrentHashMap<String, UniversalDataResponse>()

    /**
     * The match itself is not cached, unlike its parts.
     */
    fun getMatch(params: MatchDetailsParams): LiveData<Resource<Match>> =
        remoteService.load("matches/${params.matchId}.json", Match::class.java, params.coreDataParams.toMap())

    /** The line-ups, substitutions and coaches. */
    fun getMatchDetails(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> = load(params, "lineup")

    fun getStatistics(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> = load(params, "stats")

    /** The live ticker. */
    fun loadMatchData(params: MatchDetailsParams): LiveData<Resource<UniversalDataResponse>> = load(params, "ticker")

    /** The match's infos; null when it has none. */
    suspend fun getMatchInfo(params: MatchDetailsParams): MatchInfoObject? =
        remoteService.get<MatchInfoObject>("matches/${params.matchId}/info.json", MatchInfoObject::class.java, params.coreDataParams.toMap()).data

    /** The events of the match's highlights; none when it has none. */
    suspend fun getHighlights(params: MatchDetailsParams): List<MatchDetail> =
        remoteService.get<List<MatchDetail>>("matches/${params.matchId}/highlights.json", object : TypeToken<List<MatchDetail>>() {}.type,
            params.coreDataParams.toMap()).data.orEmpty()

    private fun load(params: MatchDetailsParams, part: String): LiveData<Resource<UniversalDataResponse>> = liveData {
        val path = "matches/${params.matchId}/$part.json"
        // Starts with the part cached before, or null on the first load of that path.
        emit(Resource.loading(loaded[path]))
        val result = remoteService.get<UniversalDataResponse>(path, UniversalDataResponse::class.java, params.coreDataParams.toMap())
        // Only a success replaces the cache, so an error leaves the older part in place.
        result.data?.let { loaded[path] = it }
        // An error carries the cached part. A success is emitted as it came.
        emit(if (result.data == null) Resource.error(result.error, loaded[path]) else result)
    }
}
