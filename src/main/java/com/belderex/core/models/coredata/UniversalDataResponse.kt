package com.belderex.core.models.coredata

import com.google.gson.annotations.SerializedName

/**
 * The server's common envelope: how often to refresh, in seconds, and the list of entries.
 */
data class UniversalDataResponse(
    @SerializedName("refresh_time") val refreshTime: Long = 0,
    val data: List<ResponseData>? = null,
)
