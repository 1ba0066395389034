package com.belderex.core.models

import mg.c_2

/**
 * A news filter option: its numeric id plus the display name.
 */
data class NewsFilter(
        val id: Int,
        @c_2("filter_name") val name: String
)
