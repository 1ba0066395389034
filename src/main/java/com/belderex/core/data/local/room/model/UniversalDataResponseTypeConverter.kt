package com.belderex.core.data.local.room.model

import com.belderex.core.models.coredata.UniversalDataResponse
import com.google.gson.reflect.TypeToken
import lg.d_2

class UniversalDataResponseTypeConverter {
    private val gson = d_2()

    fun serialize(universalDataResponse: UniversalDataResponse): String {
        return gson.r(universalDataResponse)
    }

    fun stringToData(dataString: String): UniversalDataResponse {
        // The anonymous TypeToken subclass keeps the full UniversalDataResponse type available at
        // runtime for parsing.
        val objectType = object : TypeToken<UniversalDataResponse>() {}.type
        return gson.j(dataString, objectType)
    }
}
