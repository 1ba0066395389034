/*
 * Loads a team's push groups from the data server as LiveData.
 */
package repositories

import androidx.lifecycle.LiveData
import com.belderex.core.models.PushGroupInfoParams
import com.belderex.core.models.SettingsGroupList
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/** The push notification groups a team offers. */
@Singleton
class PushGroupRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * The team id picks the file, e.g. teamId 7 gives push_groups/7.json; each call starts its own
     * request.
     */
    fun fetchPushGroupInfo(params: PushGroupInfoParams): LiveData<Resource<SettingsGroupList>> =
        remoteService.load("push_groups/${params.teamId}.json", SettingsGroupList::class.java, params.coreDataParams.toMap())
}
