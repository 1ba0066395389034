package com.belderex.core

import android.content.SharedPreferences
import androidx.core.content.edit
import prefs.RefreshDefaults
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Records each start of the app: the count of app starts, the install time on the first start, and
 * when this session began.
 */
@Singleton
class StartUpService @Inject constructor(private val preferences: SharedPreferences) {
    /**
     * Holds the construction time until onAppStart runs.
     */
    private var sessionStart = System.currentTimeMillis()

    /** Called once per start of the app. */
    fun onAppStart() {
        sessionStart = System.currentTimeMillis()
        preferences.edit {
            // Written only while absent, so the first start's time is kept.
            if (!preferences.contains(RefreshDefaults.KEY_INSTALL_TIME)) putLong(RefreshDefaults.KEY_INSTALL_TIME, sessionStart)
            // The stored count plus one: the third start writes 3.
            putInt(RefreshDefaults.KEY_APP_STARTS, RefreshDefaults.appStartCount(preferences) + 1)
        }
    }

    /** When this session began, in epoch milliseconds. */
    fun sessionStartTime(): Long = sessionStart
}
