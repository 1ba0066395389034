/*
 * Supports a favorite-team app bar action. The team name and image are read straight from
 * ThemeRepository. The team id and show-team flag are bound to SharedPreferences keys, and
 * PremiumManager is exposed to callers.
 */
package com.belderex.ui.appbar

import base.BaseViewModel

import android.content.SharedPreferences

import prefs.booleanPreference
import prefs.intPreference

import premium.PremiumManager

import theme.ThemeRepository

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel

@HiltViewModel
class FavoriteTeamAppBarActionViewModel
@Inject constructor(
    private val themeRepository: ThemeRepository,
    private val sharedPreferences: SharedPreferences,
    val premiumManager: PremiumManager
) : BaseViewModel() {

    fun themeTeamName(): String {
        return themeRepository.themeTeamName()
    }

    fun themeTeamImage(): String {
        return themeRepository.themeTeamImage()
    }

    // The given default of -1 stands for no team id under this key.
    val teamIdPreference = sharedPreferences.intPreference("theme_team_id", -1)
    val showTeamPreference = sharedPreferences.booleanPreference("theme_show_team", false)
}
