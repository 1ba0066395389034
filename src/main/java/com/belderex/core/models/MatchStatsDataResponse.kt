/*
 * Holds a refresh_time integer and a list of MatchStatsResponse entries from JSON.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class MatchStatsDataResponse
    constructor(
        @SerializedName("refresh_time")
        val refreshTime: Int,
        val data: List<MatchStatsResponse>,
    )
