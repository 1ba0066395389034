package com.belderex.core

/** The core screens' string resources, by name. */
object CoreStrings {
    /**
     * Resource ids, not text; they are resolved with a Context.
     */
    val punishmentsTitle = R.string.punishments_title
    val legendTitle = R.string.legend_title
    val coaches = R.string.coaches
}
