package com.belderex.core.data.local.room.model

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.belderex.core.models.coredata.UniversalDataResponse
import com.belderex.core.models.notifications.NotificationData

/** A push notification kept until it can be shown. */
@Entity(tableName = "notification_cache")
data class NotificationCacheEntity(
    @PrimaryKey val pushHashCode: String,
    val notification: NotificationData,
    val receivedAt: Long,
)

/** One loaded page of a competition's news. */
@Entity(tableName = "competition_news", primaryKeys = ["competitionId", "page"])
data class CompetitionNewsEntity(
    val competitionId: Int,
    val page: Int,
    val response: UniversalDataResponse,
)

/** One loaded page of a competition's highlights. */
@Entity(tableName = "competition_highlights", primaryKeys = ["competitionId", "page"])
data class CompetitionHighlightsEntity(
    val competitionId: Int,
    val page: Int,
    val response: UniversalDataResponse,
)
