package com.belderex.core.models.notifications

/**
 * A received push message: its data, whether the user was premium then, and a hash that identifies it.
 */
data class NotificationData(
    val data: Map<String, String>,
    val isPremium: Boolean,
    val pushHashCode: String,
)
