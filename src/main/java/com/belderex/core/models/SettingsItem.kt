package com.belderex.core.models

import com.google.gson.annotations.SerializedName

/**
 * General model for all settings items described by JSON files.
 *
 * @property key String: key identifying the item.
 * @property label String: title of item to appear in settings list.
 * @property icon String: string identifier for the item's icon.
 * @property subline String: optional text explaining behavior in detail.
 * @property isSwitch Boolean stating whether the item should be a switch.
 * @property fragmentName String identifier for fragment that either assembles switch or list of options.
 * @property minApi Int stating the min required API level for this settings item to appear.
 * @property maxApi Int stating the max API level for this settings item to appear.
 * @property argument Optional String to pass an additional argument when opening the item.
 * @property defaultValue Boolean stating the default value for this settings item.
 * @property languages Optional list of languages this item requires.
 * @property isInInstantApp Boolean stating whether the item is available in the instant app.
 */
data class SettingsItem(
    val key: String,
    var label: String,
    val icon: String,
    val subline: String? = "",
    @SerializedName("is_switch") var isSwitch: Boolean,
    @SerializedName("fragment") val fragmentName: String? = "",
    @SerializedName("min_api") val minApi: Int,
    @SerializedName("max_api") val maxApi: Int,
    val argument: String? = "",
    @SerializedName("default_value") val defaultValue: Boolean,
    @SerializedName("required_language") val languages: List<String>?,
    @SerializedName("in_instant_app") var isInInstantApp: Boolean = true
)
