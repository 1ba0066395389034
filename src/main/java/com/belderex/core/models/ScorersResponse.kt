package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Represents entry class for the scorer list JSON response.
 *
 * @property refreshTime Timestamp of refresh time.
 * @property scorersDetails Details for every scorer by competition.
 */
data class ScorersResponse(
    @SerializedName("refresh_time") val refreshTime: Long,
    @SerializedName("data") val scorersDetails: List<ScorersList>
)
