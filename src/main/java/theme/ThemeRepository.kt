package theme

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The team the user picked for the app's theme, as the theme settings store it.
 */
@Singleton
class ThemeRepository @Inject constructor(private val preferences: SharedPreferences) {
    /**
     * Both getters return an empty string, never null, while nothing is stored.
     */
    fun themeTeamName(): String = preferences.getString(KEY_TEAM_NAME, null) ?: ""

    fun themeTeamImage(): String = preferences.getString(KEY_TEAM_IMAGE, null) ?: ""

    companion object {
        const val KEY_TEAM_NAME = "theme_team_name"
        const val KEY_TEAM_IMAGE = "theme_team_image"
    }
}
