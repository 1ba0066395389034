/*
 * Ad request parameters meant for Gson serialization; every field defaults to null, and
 * supportsMainImage uses the JSON key supports_main_image.
 */
package com.belderex.core

import com.google.gson.annotations.SerializedName

internal data class AdCacheFirebaseRequest(
    val type: String? = null,
    val id: String? = null,
    val count: Int? = null,
    val width: Int? = null,
    val height: Int? = null,
    @SerializedName("supports_main_image") val supportsMainImage: Boolean? = null,
)
