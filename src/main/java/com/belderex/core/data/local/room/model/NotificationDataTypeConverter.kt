package com.belderex.core.data.local.room.model

import com.belderex.core.models.notifications.NotificationData
import com.google.gson.reflect.TypeToken
import lg.d_2

class NotificationDataTypeConverter {
    private val gson = d_2()

    fun serialize(notificationData: NotificationData): String {
        return gson.r(notificationData)
    }

    fun stringToData(dataString: String): NotificationData {
        // The anonymous TypeToken subclass keeps the full NotificationData type available at
        // runtime for parsing.
        val objectType = object : TypeToken<NotificationData>() {}.type
        return gson.j(dataString, objectType)
    }
}
