package repositories

import androidx.lifecycle.LiveData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.UniversalDataResponse
import hometab.HomeDayTab
import remote.RemoteService
import resource.Resource
import javax.inject.Inject
import javax.inject.Singleton

/** The competitions and matches of one day of the home feed's day tabs. */
@Singleton
class SingleDayRepository @Inject constructor(private val remoteService: RemoteService) {
    /**
     * The query is the current core data params, read when loadDay is called. offset goes into the
     * path as is, so each DayType offset gives its own file.
     */
    fun loadDay(dayType: HomeDayTab.DayType): LiveData<Resource<UniversalDataResponse>> =
        remoteService.load(path(dayType), UniversalDataResponse::class.java, CoreDataParams.current().toMap())

    companion object {
        /** The day's file by its offset from today: "days/-1.json", "days/0.json", "days/1.json". */
        fun path(dayType: HomeDayTab.DayType) = "days/${dayType.offset}.json"
    }
}
