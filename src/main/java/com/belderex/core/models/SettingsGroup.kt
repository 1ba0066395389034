package com.belderex.core.models

import json.JsonKey

/**
 * Model for containing all settings items.
 *
 * @property setting String id to uniquely identify a settings group.
 * @property data List of [SettingsItem] to be part of this settings group.
 */
data class SettingsGroup(
    @JsonKey("settings_group") val setting: String,
    @JsonKey("items") val data: List<SettingsItem>
)
