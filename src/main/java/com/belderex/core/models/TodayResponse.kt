package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Main class representing JSON response for today's match JSON file.
 *
 * @property refreshTime Refresh time of the response.
 * @property todaysMatches List of [TodaysCompetitions] objects, where each competition
 * can contain multiple matches.
 *
 */
data class TodayResponse(
    @SerializedName("refresh_time") val refreshTime: Int,
    @SerializedName("data") val todaysMatches: List<TodaysCompetitions>
)
