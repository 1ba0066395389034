/*
 * Parcelable record of the points a team is punished by, with an optional reason; team_name maps
 * to teamName.
 */
package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class PunishmentDetail(
    @SerializedName("team_name") val teamName: String,
    val points: Int,
    val reason: String? = null,
) : Parcelable
