/*
 * Room converter that stores NotificationData as a Gson JSON string and rebuilds it through a
 * TypeToken; each converter instance has its own Gson.
 */
package com.belderex.core.data.local.room.model

import com.belderex.core.models.notifications.NotificationData
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

class NotificationDataTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun serialize(notificationData: NotificationData): String {
        return gson.toJson(notificationData)
    }

    @TypeConverter
    fun stringToData(dataString: String): NotificationData {
        val objectType = object : TypeToken<NotificationData>() {}.type
        // Malformed JSON makes Gson throw a JsonSyntaxException here instead of returning a value.
        return gson.fromJson(dataString, objectType)
    }
}
