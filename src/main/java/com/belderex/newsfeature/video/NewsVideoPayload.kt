/*
 * Holds one parsed video player message: its action, an optional event type, the player's bounds
 * and an analytics event.
 */
package com.belderex.newsfeature.video

data class NewsVideoPayload(
    val action: String,
    val player_event_type: String? = null,
    val x: Double,
    val y: Double,
    val width: Double,
    val height: Double,
    val analytics_event: AnalyticsEvent
) : Payload(action)
