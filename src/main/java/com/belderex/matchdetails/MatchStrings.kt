package com.belderex.matchdetails

import com.belderex.app.R

/** The match screens' string resources, by name. */
object MatchStrings {
    /**
     * These are resource ids, not text; resolving them needs a context.
     */
    val lineups = R.string.lineups
    val substitutions = R.string.substitutions
}
