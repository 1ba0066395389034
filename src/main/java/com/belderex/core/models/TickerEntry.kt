/*
 * Gson models of one ticker event with optional scores, a player, a team and a substitution pair.
 * The v2 event type and its qualifier are raw ints. Every field except id is nullable or has a
 * default, and status and minute default to 0.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * One event of a match's live ticker.
 */
data class TickerEntry(
    val id: String,
    val type: String? = null,
    val title: String? = null,
    val body: String? = null,
    @SerializedName("event_status") val eventStatus: String? = null,
    val status: Int = 0,
    val minute: Int = 0,
    val timestamp: Long? = null,
    @SerializedName("match_event_id") val matchEventId: Int? = null,
    @SerializedName("event_type_v2") val eventTypeV2: Int? = null,
    @SerializedName("event_type_qualifier_v2") val eventTypeQualifierV2: Int? = null,
    @SerializedName("is_home_event") val isHomeEvent: Boolean? = null,
    @SerializedName("team1_score") val team1Score: Int? = null,
    @SerializedName("team2_score") val team2Score: Int? = null,
    val player: TickerPlayer? = null,
    val team: TickerTeam? = null,
    @SerializedName("sub_in") val subIn: TickerPlayer? = null,
    @SerializedName("sub_out") val subOut: TickerPlayer? = null,
)

/**
 * Player data shared by the entry's player, sub_in and sub_out fields; every field is optional.
 */
data class TickerPlayer(
    val name: String? = null,
    val team: String? = null,
    val subtitle: String? = null,
    val img: String? = null,
)

/**
 * The event's team, with an optional id, name and up to three colors kept as unparsed strings.
 */
data class TickerTeam(
    val id: Int? = null,
    val name: String? = null,
    @SerializedName("primary_color") val primaryColor: String? = null,
    @SerializedName("secondary_color") val secondaryColor: String? = null,
    @SerializedName("third_color") val thirdColor: String? = null,
)
