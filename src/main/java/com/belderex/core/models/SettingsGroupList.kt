package com.belderex.core.models

/**
 * Wrapper class for [SettingsGroup].
 *
 * @property data List of [SettingsGroup]
 */
data class SettingsGroupList(val data: List<SettingsGroup>)
