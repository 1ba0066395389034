package com.belderex.core.models

import json.JsonKey

/**
 * Represents entry class for the scorer list JSON response.
 *
 * @property refreshTime Timestamp of refresh time.
 * @property scorersDetails Details for every scorer by competition.
 */
data class ScorersResponse(
    @JsonKey("refresh_time") val refreshTime: Long,
    @JsonKey("data") val scorersDetails: List<ScorersList>
)
