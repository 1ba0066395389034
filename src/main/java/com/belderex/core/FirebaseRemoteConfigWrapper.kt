package com.belderex.core

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access to remote config, with the app's defaults for the keys it reads.
 */
@Singleton
class FirebaseRemoteConfigWrapper @Inject constructor() {
    /**
     * The defaults are set asynchronously; until then a key without a remote value reads as empty
     * or 0.
     */
    private val remoteConfig = FirebaseRemoteConfig.getInstance().apply { setDefaultsAsync(DEFAULTS) }

    /** The remote value, or default while none is set. */
    fun getString(key: String, default: String = ""): String = remoteConfig.getString(key).ifEmpty { default }

    /**
     * No default here: a key with neither a remote nor a default value reads as 0.
     */
    fun getLong(key: String): Long = remoteConfig.getLong(key)

    companion object {
        // An empty remote string also falls back to the caller's default in getString.
        val DEFAULTS: Map<String, Any> = mapOf(
            "bottom_banner_ad_id" to "scores:bottom_banner",
            "competition_default_page" to 1L,
            "competition_page_order" to "overview,table,scorers,news,highlights",
            "table_config_value" to 1L,
            "today_max_elements" to 5L,
        )
    }
}
