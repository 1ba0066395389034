/*
 * Fills the carousel's competitions from UserHomeSettingsRepository each time load runs.
 */
package com.belderex.homefeature.viewmodels

import com.belderex.core.UserHomeSettingsRepository
import com.belderex.core.models.coredata.Competition

/** The row of competitions: those the user follows, or all of them (see UserHomeSettingsRepository). */
class CompetitionCarouselSection(
    private val userHomeSettingsRepository: UserHomeSettingsRepository,
    title: String,
    homePageViewModel: HomePageViewModel,
    maxDelayShowingMs: Int,
    subScreenName: String,
    onRefresh: () -> Unit,
) : HomeSection(title, maxDelayShowingMs, subScreenName, onRefresh) {
    var competitions: List<Competition> = emptyList()
        private set

    val hasContent: Boolean
        get() = competitions.isNotEmpty()

    override fun load() {
        // The read is synchronous, so onContentLoaded follows at once. The first load sets
        // isLoaded, later loads call onRefresh, and a load while the section is paused defers that
        // call until resume.
        competitions = userHomeSettingsRepository.carouselCompetitions()
        onContentLoaded()
    }
}
