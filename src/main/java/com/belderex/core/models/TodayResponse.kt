package com.belderex.core.models

import json.JsonKey

/**
 * Main class representing JSON response for today's match JSON file.
 *
 * @property refreshTime Refresh time of the response.
 * @property todaysMatches List of [TodaysCompetitions] objects, where each competition
 * can contain multiple matches.
 *
 */
data class TodayResponse(
    @JsonKey("refresh_time") val refreshTime: Int,
    @JsonKey("data") val todaysMatches: List<TodaysCompetitions>
)
