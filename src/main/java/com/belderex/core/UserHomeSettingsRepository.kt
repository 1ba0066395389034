package com.belderex.core

import android.content.SharedPreferences
import com.belderex.core.models.coredata.Competition
import repositories.ConfigRepository
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The user's settings of the home feed, stored in the app's preferences: the competitions the
 * user follows (their ids as the string set [KEY_FAVORITE_COMPETITIONS]).
 */
@Singleton
class UserHomeSettingsRepository @Inject constructor(
    private val preferences: SharedPreferences,
    private val configRepository: ConfigRepository,
) {
    /**
     * A missing set gives no ids; entries that are not integers are dropped.
     */
    fun favoriteCompetitionIds(): Set<Int> =
        preferences.getStringSet(KEY_FAVORITE_COMPETITIONS, null).orEmpty().mapNotNull { it.toIntOrNull() }.toSet()

    /** The core data's competitions the user follows, or all of them while the user follows none. */
    fun carouselCompetitions(): List<Competition> {
        // Empty while the core data has not loaded.
        val competitions = configRepository.coreData.value?.data?.competitions.orEmpty()
        val favorites = favoriteCompetitionIds()
        // Following none means all competitions; favorites that match none give an empty list.
        return if (favorites.isEmpty()) competitions else competitions.filter { it.id in favorites }
    }

    companion object {
        const val KEY_FAVORITE_COMPETITIONS = "favorite_competitions"
    }
}
