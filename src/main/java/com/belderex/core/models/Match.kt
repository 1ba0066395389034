/*
 * A match read from JSON, with snake_case keys mapped through SerializedName, and Parcelable so it
 * can travel in Bundles. Only id is required, isRunning defaults to false, and every other field
 * may be null.
 */
package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class Match(
    val id: Long,
    @SerializedName("competition_id") val competitionId: Int? = null,
    val status: Int? = null,
    @SerializedName("is_running") val isRunning: Boolean = false,
    @SerializedName("kick_off") val kickOff: Long? = null,
    val minute: Int? = null,
    @SerializedName("home_team") val homeTeam: String? = null,
    @SerializedName("away_team") val awayTeam: String? = null,
    @SerializedName("home_score") val homeScore: Int? = null,
    @SerializedName("away_score") val awayScore: Int? = null,
) : Parcelable
