/*
 * Pairs a match with nullable stats and info, tagged by a type string.
 */
package com.belderex.core.models

data class MatchStatsResponse(
        val type: String,
        val match: Match,
        val stats: MatchStats?,
        val info: Info?
)
