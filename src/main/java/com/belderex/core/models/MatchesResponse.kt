/*
 * Gson model of a rounds listing, where JSON key data fills roundMatches and rounds_detailed fills
 * roundDetails, alongside current and selectable round counts.
 */
package com.belderex.core.models

import com.belderex.core.models.coredata.ResponseData
import com.google.gson.annotations.SerializedName

data class MatchesResponse(
        @SerializedName("refresh_time")
        val refreshTime: Int,
        @SerializedName("data")
        val roundMatches: List<ResponseData>,
        @SerializedName("current_round")
        val currentRound: Int,
        @SerializedName("selectable_rounds")
        val selectableRounds: Int,
        val rounds: List<String>,
        @SerializedName("rounds_detailed")
        val roundDetails: List<Round>
)
