/*
 * One competition's matches for the day, keyed by competition_id and Parcelable. The name may be
 * null and the match list defaults to empty.
 */
package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class TodayCompetition(
    @SerializedName("competition_id") val competitionId: Int,
    val name: String? = null,
    val matches: List<Match> = emptyList(),
) : Parcelable
