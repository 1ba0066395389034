package com.belderex.core.models

import json.JsonKey

/**
 * Holds all information needed for selecting animation sound effects
 *
 * @param id: unique ID of asset.
 * @param filename: string identifier of asset.
 */
data class Sound(
    @JsonKey("sound_id") val id: String, val filename: String?
)
