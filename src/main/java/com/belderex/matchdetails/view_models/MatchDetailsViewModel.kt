package com.belderex.matchdetails.view_models

import android.content.Context
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.liveData
import androidx.lifecycle.switchMap
import base.BaseViewModel
import colors.parseColorOr
import com.belderex.core.models.Match
import com.belderex.core.models.MatchDetail
import com.belderex.core.models.MatchDetailsParams
import com.belderex.core.models.MatchInfoObject
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.matchdetails.compose.DefaultMatchInfoListItem
import com.belderex.matchdetails.compose.MatchHighlightsItemListItem
import com.belderex.matchdetails.compose.RoundMatchInfoListItem
import com.belderex.matchdetails.compose.SponsoredMatchInfoListItem
import dagger.hilt.android.lifecycle.HiltViewModel
import listitems.ComposableListItem
import repositories.MatchDetailsRepository
import resource.Resource
import javax.inject.Inject

/**
 * The match a match screen shows, with its infos and highlights; its tabs and ticker items read the
 * match's status from it.
 */
@HiltViewModel
class MatchDetailsViewModel @Inject constructor(private val repository: MatchDetailsRepository) : BaseViewModel() {
    private val params = MutableLiveData<MatchDetailsParams>()

    /**
     * This reloads whenever params change; loadMatch keeps equal params from being set again.
     */
    val match: LiveData<Resource<Match>> = params.switchMap { repository.getMatch(it) }

    /** The match's infos and highlights; a part that can't be had is empty. */
    val info: LiveData<Pair<MatchInfoObject?, List<MatchDetail>>> =
        params.switchMap { liveData { emit(repository.getMatchInfo(it) to repository.getHighlights(it)) } }

    init {
        addSource(match)
    }

    fun loadMatch(competitionId: Int, matchId: Long) {
        // CoreDataParams.current() is part of equality, so a change there reloads even the same
        // match.
        val newParams = MatchDetailsParams(CoreDataParams.current(), competitionId, matchId)
        // Calling this again with the same match and core data refetches neither the match nor its
        // info and highlights.
        if (params.value != newParams) params.value = newParams
    }

    companion object {
        /** The info type of the round's info, which opens its competition. */
        const val ROUND_INFO = "round"

        /**
         * The items of the infos, then of the highlights (the home team's on the left), with a divider
         * between items. A sponsored info's button opens its cta_url, the round's info its competition;
         * another info shows the app's drawable named as its icon.
         */
        fun infoItems(
            context: Context,
            info: MatchInfoObject?,
            highlights: List<MatchDetail>,
            homeTeam: String?,
            competitionId: Int,
            openUrl: (String) -> Unit,
            openCompetition: (Int) -> Unit,
        ): List<ComposableListItem> {
            val infos = info?.items.orEmpty()
            // This is the index of the last item across both lists, and only that item gets no
            // divider. Example: 2 infos and 3 highlights give last 4; with none, it is -1.
            val last = infos.size + highlights.size - 1
            // Highlights continue the index after the infos, so the divider rule spans both lists.
            return infos.mapIndexed { index, it ->
                val tracking = TrackingUrlData(it.adReference ?: it.infoType, listOfNotNull(it.internalTrackingUrl, it.externalTrackingUrl))
                // Sponsored wins over the round type. Black is the colour passed to parseColorOr
                // for the cta. getIdentifier returns 0 when no drawable has the icon's name.
                when {
                    it.sponsored == true -> SponsoredMatchInfoListItem(it.title.orEmpty(), it.subtitle.orEmpty(), it.iconUrl.orEmpty(),
                        it.ctaTitle.orEmpty(), parseColorOr(it.ctaColor.orEmpty(), Color.Black).toArgb(), index != last, tracking, {}, { _ -> it.ctaUrl?.let(openUrl) })
                    it.infoType == ROUND_INFO -> RoundMatchInfoListItem(it.title.orEmpty(), it.subtitle.orEmpty(), competitionId, index != last, openCompetition)
                    else -> DefaultMatchInfoListItem(it.title.orEmpty(), it.subtitle.orEmpty(), it.iconUrl.orEmpty(),
                        context.resources.getIdentifier(it.icon, "drawable", context.packageName), index != last, tracking)
                }
            } + highlights.mapIndexed { index, it -> MatchHighlightsItemListItem(it, it.teamName == homeTeam, infos.size + index != last) }
        }
    }
}
