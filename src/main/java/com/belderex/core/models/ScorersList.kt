package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Part of [ScorersResponse] containing all information specific to a competition.
 *
 * @property type Type of competition, e.g. LEAGUE or CUP.
 * @property scorers List of [Scorer] objects with all individual players' information.
 * @property odds Corresponding [Odds] for this competition.
 * @property info Corresponding [InfoType] for this competition.
 */
data class ScorersList(
    val type: String,
    val scorers: List<Scorer>? = null,
    @SerializedName("odds_e2") var odds: Odds? = null,
    val info: InfoType? = null
)
