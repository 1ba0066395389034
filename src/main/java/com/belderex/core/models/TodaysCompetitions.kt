package com.belderex.core.models

import mg.c_2

/**
 * Only type, kick-off time and scroll flag are required; the rest default to null.
 */
data class TodaysCompetitions(
  val type: String,

  @c_2("kick_off")
  val kickOffTime: Long,

  @c_2("scroll_to")
  val scrollTo: Boolean,
  val competitions: List<TodayCompetition>? = null,

  @c_2("odds_e2")
  var odds: Odds? = null,
  val info: InfoType? = null
)
