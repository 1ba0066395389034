package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * A competition of the day with its matches in groups (for example by kick-off time).
 */
@Parcelize
data class TodayCompetitionV2(
    @SerializedName("competition_id") val competitionId: Int,
    val name: String? = null,
    val matches: List<MatchGroup> = emptyList(),
) : Parcelable

/**
 * One group of a competition's matches under an optional title; an empty group is allowed.
 */
@Parcelize
data class MatchGroup(
    val title: String? = null,
    val matches: List<Match> = emptyList(),
) : Parcelable
