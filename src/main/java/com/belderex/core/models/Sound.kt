package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Holds all information needed for selecting animation sound effects
 *
 * @param id: unique ID of asset.
 * @param filename: string identifier of asset.
 */
data class Sound(
    @SerializedName("sound_id") val id: String, val filename: String?
)
