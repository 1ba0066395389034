/*
 * Room converter that writes UniversalDataResponse to a JSON string with Gson and parses it back
 * through a TypeToken; each converter instance keeps its own Gson.
 */
package com.belderex.core.data.local.room.model

import com.belderex.core.models.coredata.UniversalDataResponse
import androidx.room.TypeConverter
import com.google.gson.reflect.TypeToken
import com.google.gson.Gson

class UniversalDataResponseTypeConverter {
    private val gson = Gson()

    @TypeConverter
    fun serialize(universalDataResponse: UniversalDataResponse): String {
        return gson.toJson(universalDataResponse)
    }

    @TypeConverter
    fun stringToData(dataString: String): UniversalDataResponse {
        val objectType = object : TypeToken<UniversalDataResponse>() {}.type
        // Malformed stored JSON causes Gson to throw a JsonSyntaxException during the read.
        return gson.fromJson(dataString, objectType)
    }
}
