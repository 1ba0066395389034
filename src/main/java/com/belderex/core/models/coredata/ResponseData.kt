package com.belderex.core.models.coredata

import com.belderex.core.models.Info
import com.belderex.core.models.LegendDetail
import com.belderex.core.models.LineUps
import com.belderex.core.models.Match
import com.belderex.core.models.MatchSchedule
import com.belderex.core.models.MatchStats
import com.belderex.core.models.Odds
import com.belderex.core.models.PunishmentDetail
import com.belderex.core.models.Scorer
import com.belderex.core.models.Substitutions
import com.belderex.core.models.TableTeam
import com.belderex.core.models.TickerEntry
import com.belderex.core.models.TodayCompetition
import com.belderex.core.models.TodayCompetitionV2
import com.belderex.core.models.TorAlarmContentAd
import com.belderex.core.models.news.NewsArticle
import com.google.gson.annotations.SerializedName

/**
 * One entry of the server's universal "data" list; type tells which of the other fields it carries.
 */
data class ResponseData(
    val type: String? = null,
    val competitions: List<TodayCompetition>? = null,
    val competition: TodayCompetitionV2? = null,
    @SerializedName("ticker_entry") val tickerEntry: TickerEntry? = null,
    val stats: MatchStats? = null,
    val lineup: LineUps? = null,
    val substitutions: Substitutions? = null,
    val info: Info? = null,
    val table: List<TableTeam>? = null,
    val punishments: List<PunishmentDetail>? = null,
    val legend: List<LegendDetail>? = null,
    @SerializedName("round_order") val roundOrder: Int? = null,
    @SerializedName("group_number") val groupNumber: Int? = null,
    @SerializedName("header_title") val headerTitle: String? = null,
    @SerializedName("match_schedule") val matchSchedule: MatchSchedule? = null,
    val scorers: List<Scorer>? = null,
    @SerializedName("place_above_carousel") val placeAboveCarousel: Boolean? = null,
    @SerializedName("place_below_carousel") val placeBelowCarousel: Boolean? = null,
    val news: NewsArticle? = null,
    @SerializedName("odds_e2") val odds: Odds? = null,
    val ad: TorAlarmContentAd? = null,
    val matches: List<Match>? = null,
    @SerializedName("kick_off") val kickOff: Long? = null,
    @SerializedName("competition_id") val competitionId: Int? = null,
    @SerializedName("group_text") val groupText: String? = null,
    @SerializedName("scroll_to") val scrollTo: Boolean? = null,
)
