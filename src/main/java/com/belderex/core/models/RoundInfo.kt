/*
 * Gson model of one round, where JSON keys time, round_text, matches and odds_e2 fill kickOffTime,
 * matchRound, matchList and the mutable odds.
 */
package com.belderex.core.models

import com.google.gson.annotations.SerializedName

data class RoundInfo(
        val type :String,
        @SerializedName("time") val kickOffTime: Long,
        @SerializedName("round_text") val matchRound: String,
        @SerializedName("matches") val matchList: List<Match>,
        @SerializedName("odds_e2") var odds: Odds? = null,
        val info: InfoType
)
