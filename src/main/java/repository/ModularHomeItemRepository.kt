package repository

import androidx.lifecycle.LiveData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/** The entries of a home feed section, from the route its home item names. */
@Singleton
class ModularHomeItemRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * route is used as the path as given, apart from a leading slash. Each call fetches again.
     */
    fun fetchHomeItem(route: String): LiveData<Resource<UniversalDataResponse>> =
        remoteService.load(route, UniversalDataResponse::class.java, CoreDataParams.current().toMap())
}
