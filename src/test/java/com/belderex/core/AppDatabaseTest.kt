/*
 * Checks the Room database singleton, insert, read and delete of the notification cache by its
 * key, and that both type converters turn their objects into a string and back unchanged. The
 * tests share one notification value.
 */
package com.belderex.core

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.data.local.room.AppDatabase
import com.belderex.core.data.local.room.model.NotificationCacheEntity
import com.belderex.core.data.local.room.model.NotificationDataTypeConverter
import com.belderex.core.data.local.room.model.UniversalDataResponseTypeConverter
import com.belderex.core.models.coredata.ResponseData
import com.belderex.core.models.coredata.UniversalDataResponse
import com.belderex.core.models.notifications.NotificationData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AppDatabaseTest {
    private val notification = NotificationData(mapOf("title" to "Goal!", "match_id" to "9"), true, "h1")

    @Test
    fun storesAndReadsBackANotificationCacheEntry() = runBlocking {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val database = AppDatabase.getDatabase(context)
        // getDatabase returns the same instance on each call with the same context.
        assertSame(database, AppDatabase.getDatabase(context))
        // The entry is stored under "h1", the same key that the notification data carries, with 5L
        // as its last field.
        database.notificationCacheDao().insert(NotificationCacheEntity("h1", notification, 5L))
        assertEquals(listOf(NotificationCacheEntity("h1", notification, 5L)), database.notificationCacheDao().getAll())
        database.notificationCacheDao().delete("h1")
        // Deleting by "h1" leaves the table empty.
        assertEquals(emptyList<NotificationCacheEntity>(), database.notificationCacheDao().getAll())
    }

    @Test
    fun convertersRoundTripTheirTypes() {
        val notifications = NotificationDataTypeConverter()
        // serialize followed by stringToData must give back an equal object.
        assertEquals(notification, notifications.stringToData(notifications.serialize(notification)))
        val responses = UniversalDataResponseTypeConverter()
        // A response with only a few fields set on its single header entry must also come back
        // equal.
        val response = UniversalDataResponse(30, listOf(ResponseData(type = "header", headerTitle = "Group A", roundOrder = 2)))
        assertEquals(response, responses.stringToData(responses.serialize(response)))
    }
}
