package com.belderex.homefeature.viewmodels

import com.belderex.core.UserHomeSettingsRepository
import com.belderex.core.models.coredata.MoreButton
import com.belderex.core.models.coredata.ResponseData
import resource.Resource

/**
 * Today's competitions from the day data of [todayViewModel]: the ones the user follows first,
 * then the others, at most [maxElements] in all; the day's other entries before the first
 * competition are its top items, the rest its bottom items. [moreButtonTarget] is the day tab
 * that the more button opens.
 */
class TodaySection(
    private val todayViewModel: TodayViewModel,
    private val userHomeSettingsRepository: UserHomeSettingsRepository,
    val onlyFavorites: Boolean,
    homePageViewModel: HomePageViewModel,
    title: String,
    maxDelayShowingMs: Int,
    var moreButton: MoreButton?,
    subScreenName: String,
    val moreButtonTarget: Int,
    private val maxElements: Int,
    onRefresh: () -> Unit,
) : HomeSection(title, maxDelayShowingMs, subScreenName, onRefresh) {
    var todayData: TodayData? = null
        private set

    init {
        // Subscribed once in init, so every day emission updates this section, whether it came
        // from this load or from any other.
        todayViewModel.dataLiveData.observe(homePageViewModel) { day ->
            if (day.status != Resource.Companion.Status.LOADING) {
                // Without data, the previous split stays; onContentLoaded still runs.
                day.data?.let { todayData = split(it) }
                onContentLoaded()
            }
        }
    }

    override fun load() {
        todayViewModel.load()
    }

    private fun split(entries: List<ResponseData>): TodayData {
        val favorites = userHomeSettingsRepository.favoriteCompetitionIds()
        // This is -1 when the day has no competition; then every other entry counts as a top item.
        val first = entries.indexOfFirst { it.competition != null }
        // The !! holds because only entries with a competition reach partition.
        val (favoriteCompetitions, otherCompetitions) =
            entries.filter { it.competition != null }.partition { it.competition!!.competitionId in favorites }
        // Favorites fill the limit first. Example: maxElements 5 with 3 favorites and 4 others
        // gives 3 favorites and 2 others.
        val shownFavorites = favoriteCompetitions.take(maxElements)
        // Entries before the first competition are top items, and any non-competition entry after
        // it is a bottom item; competitions go in neither.
        return TodayData(
            shownFavorites,
            otherCompetitions.take(maxElements - shownFavorites.size),
            entries.filterIndexed { i, entry -> entry.competition == null && (first < 0 || i < first) },
            entries.filterIndexed { i, entry -> entry.competition == null && first in 0 until i },
        )
    }

    class TodayData(
        val favoriteCompetitions: List<ResponseData>,
        val otherCompetitions: List<ResponseData>,
        val topItems: List<ResponseData>,
        val bottomItems: List<ResponseData>,
    )
}
