/*
 * Pairs an optional event type, null by default, with its parameter map.
 */
package com.belderex.newsfeature.video

import tracking.ParamMap

data class AnalyticsEvent(
    val event_type: String? = null,
    val params: ParamMap,
)
