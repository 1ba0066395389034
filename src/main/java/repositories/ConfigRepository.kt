package repositories

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's core data (competitions and home structure), loaded once and shared.
 */
@Singleton
class ConfigRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * Main.immediate keeps writes to data.value on the main thread. SupervisorJob keeps one failed
     * load from cancelling later ones.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate)
    private val data = MutableLiveData<Resource<CoreData>>()

    val coreData: LiveData<Resource<CoreData>>
        get() = data

    fun observeCoreData(): LiveData<Resource<CoreData>> = data

    /** Loads the core data unless it is loaded or loading. */
    fun fetchCoreData() {
        val current = data.value
        // Only a missing or error state starts a load, so repeated calls while loading add no
        // request.
        if (current?.status == Resource.Companion.Status.LOADING || current?.status == Resource.Companion.Status.SUCCESS) return
        load()
    }

    /** Loads the core data again; without force only when none is loaded. */
    fun reloadCoreData(force: Boolean) {
        // force loads again even while a load is running.
        if (force || data.value?.data == null) load()
    }

    private fun load() {
        // The data loaded before stays attached while loading.
        data.value = Resource.loading(data.value?.data)
        scope.launch {
            // get does not throw; a failure arrives as an error Resource.
            val result = remoteService.get<CoreData>(PATH, CoreData::class.java, CoreDataParams.current().toMap())
            // An error keeps the core data loaded before.
            data.value = if (result.data == null) Resource.error(result.error, data.value?.data) else result
        }
    }

    companion object {
        const val PATH = "core_data.json"
    }
}
