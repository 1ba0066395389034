/*
 * Parcelable line-up models. LineUps holds an optional TeamLineUp for the home side and one for
 * the away side. Each TeamLineUp holds an optional team name, coach, formation and player list,
 * and each Player has a required name. Gson maps the snake_case keys onto these fields.
 */
package com.belderex.core.models

import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
data class LineUps(
    @SerializedName("home_team") val homeTeamLineUp: TeamLineUp? = null,
    @SerializedName("away_team") val awayTeamLineUp: TeamLineUp? = null,
) : Parcelable

@Parcelize
data class TeamLineUp(
    @SerializedName("team_name") val teamName: String? = null,
    val coach: String? = null,
    val formation: String? = null,
    val players: List<Player>? = null,
) : Parcelable

@Parcelize
data class Player(
    val name: String,
    val number: Int? = null,
    val position: String? = null,
) : Parcelable
