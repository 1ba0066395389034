package com.belderex.core.models

import mg.c_2

/**
 * refreshTime comes from "refresh_time"; data has no annotation, so its serialized name is the
 * field name itself.
 */
data class MatchStatsDataResponse
    constructor(
        @c_2("refresh_time")
        val refreshTime: Int,
        val data: List<MatchStatsResponse>,
    )
