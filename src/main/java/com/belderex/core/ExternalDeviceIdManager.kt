package com.belderex.core

import android.content.SharedPreferences
import androidx.core.content.edit
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The id this device is known by to partner apps, made once and stored, and the entry a partner
 * app last handed over.
 */
@Singleton
class ExternalDeviceIdManager @Inject constructor(private val preferences: SharedPreferences) {
    /**
     * Null until requestDeviceId has run once.
     */
    val deviceId: String?
        get() = preferences.getString(KEY_DEVICE_ID, null)

    val currentEntry: String?
        get() = preferences.getString(KEY_CURRENT_ENTRY, null)

    /** Makes sure the device id exists, then calls callback. */
    fun requestDeviceId(callback: () -> Unit) {
        // A random UUID is written only while none is stored, so the id never changes once made.
        if (deviceId == null) preferences.edit { putString(KEY_DEVICE_ID, UUID.randomUUID().toString()) }
        // Runs after the id is written, so deviceId is non-null inside callback.
        callback()
    }

    fun handleEntry(entry: String) {
        // Each entry replaces the one stored before.
        preferences.edit { putString(KEY_CURRENT_ENTRY, entry) }
    }

    companion object {
        const val KEY_DEVICE_ID = "external_device_id"
        const val KEY_CURRENT_ENTRY = "external_current_entry"
    }
}
