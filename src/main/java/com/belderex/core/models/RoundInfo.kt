package com.belderex.core.models

import mg.c_2

/**
 * One round's block of matches; odds is mutable and defaults to null when absent.
 */
data class RoundInfo(
        val type :String,
        @c_2("time") val kickOffTime: Long,
        @c_2("round_text") val matchRound: String,
        @c_2("matches") val matchList: List<Match>,
        @c_2("odds_e2") var odds: Odds? = null,
        val info: InfoType
)
