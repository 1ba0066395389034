package prefs

import android.content.SharedPreferences
import java.util.concurrent.TimeUnit

/**
 * What the stored preferences tell of the user: app starts and the day of installation, which
 * StartUpService records.
 */
object RefreshDefaults {
    const val KEY_APP_STARTS = "app_start_count"
    const val KEY_INSTALL_TIME = "install_time"

    fun appStartCount(preferences: SharedPreferences): Int = preferences.getInt(KEY_APP_STARTS, 0)

    fun daysSinceInstall(preferences: SharedPreferences): Int {
        // With no recorded install time, now is used, so the result is 0 days and the user counts
        // as new.
        val installed = preferences.getLong(KEY_INSTALL_TIME, System.currentTimeMillis())
        // toDays truncates: 47 hours gives 1. A clock set back before the install time gives a
        // negative count.
        return TimeUnit.MILLISECONDS.toDays(System.currentTimeMillis() - installed).toInt()
    }

    /** A user in the first day after installing the app. */
    fun isNewUser(preferences: SharedPreferences): Boolean = daysSinceInstall(preferences) < 1
}
