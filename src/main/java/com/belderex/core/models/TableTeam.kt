package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * One row of a table; title names the table the row belongs to.
 */
data class TableTeam(
    val title: String? = null,
    val position: Int,
    @SerializedName("team_name") val teamName: String,
    val played: Int = 0,
    val won: Int = 0,
    val drawn: Int = 0,
    val lost: Int = 0,
    val goals: String? = null,
    val points: Int = 0,
)
