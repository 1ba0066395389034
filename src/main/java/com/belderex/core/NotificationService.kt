package com.belderex.core

import android.content.SharedPreferences
import androidx.core.content.edit
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The device's push token, kept for the push registrations that need it.
 */
@Singleton
class NotificationService @Inject constructor(private val preferences: SharedPreferences) {
    fun updateToken(token: String) {
        // Each token replaces the one stored before.
        preferences.edit { putString(KEY_PUSH_TOKEN, token) }
    }

    companion object {
        const val KEY_PUSH_TOKEN = "push_token"
    }
}
