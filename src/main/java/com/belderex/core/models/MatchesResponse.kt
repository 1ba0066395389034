package com.belderex.core.models

import com.belderex.core.models.coredata.ResponseData
import mg.c_2

/**
 * One page of matches; roundMatches and roundDetails are separate lists, and nothing here ties
 * their sizes together.
 */
data class MatchesResponse(
        @c_2("refresh_time")
        val refreshTime: Int,
        @c_2("data")
        val roundMatches: List<ResponseData>,
        @c_2("current_round")
        val currentRound: Int,
        @c_2("selectable_rounds")
        val selectableRounds: Int,
        val rounds: List<String>,
        @c_2("rounds_detailed")
        val roundDetails: List<Round>
)
