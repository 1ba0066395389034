package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * Model for containing all settings items.
 *
 * @property setting String id to uniquely identify a settings group.
 * @property data List of [SettingsItem] to be part of this settings group.
 */
data class SettingsGroup(
    @SerializedName("settings_group") val setting: String,
    @SerializedName("items") val data: List<SettingsItem>
)
