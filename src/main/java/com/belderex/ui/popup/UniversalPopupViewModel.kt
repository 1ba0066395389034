package com.belderex.ui.popup

import android.content.SharedPreferences
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.StartUpService
import prefs.RefreshDefaults
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.yield
import premium.PremiumManager
import com.google.gson.Gson
import analytics.Analytics
import analytics.Analytics.LifecycleState
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/**
 * Picks the remote-configured popup for the current screen and exposes it through two state flows
 * for a UI to observe; only hidePopup sets visibility back to false.
 */
@HiltViewModel
class UniversalPopupViewModel @Inject constructor(
    private val analytics: Analytics,
    private val remoteConfigService: FirebaseRemoteConfigWrapper,
    private val sharedPreferences: SharedPreferences,
    private val startUpService: StartUpService,
    private val premiumManager: PremiumManager,
) : BaseViewModel() {

    /**
     * Popup keys shown since the app last went to the background. These keys gate popups whose
     * everySession is true.
     */
    private val shownKeys = mutableSetOf<String>()

    init {
        viewModelScope.launch {
            // Suspend once so the remaining properties are initialized first
            yield()
            launch {
                analytics.currentScreen()
                    .distinctUntilChanged { old, new -> old == new }
                    .collect { screen ->
                        loadPopups()
                            .firstOrNull { it.screenName == screen }
                            ?.let { showIfEligible(it) }
                    }
            }
            launch {
                analytics.lifecycleState()
                    .distinctUntilChanged { old, new -> old == new }
                    .collect { state ->
                        if (state == LifecycleState.BACKGROUND) {
                            // Clearing this set lets everySession popups appear again after the
                            // app returns to OPEN.
                            shownKeys.clear()
                        }
                        if (state == LifecycleState.OPEN) {
                            // Reads the current screen directly. The screen collector above won't
                            // fire again if the app reopens on the same screen.
                            val screen = analytics.currentScreen().value
                            loadPopups()
                                .firstOrNull { it.screenName == screen }
                                ?.let { showIfEligible(it) }
                        }
                    }
            }
        }
    }

    val popupVisible = MutableStateFlow(false)
    val popupConfig = MutableStateFlow<UniversalPopupConfig?>(null)

    /**
     * Holds the last JSON that parsed successfully. popups is reparsed only when the fetched
     * string differs from it.
     */
    private var cachedJson: String = ""
    private var popups: List<UniversalPopupConfig> = emptyList()

    /**
     * Marks a popup as shown in preferences when its showForNewUsers differs from the user's
     * new-user status. The stored-flag check in showIfEligible then skips it unless everySession
     * is true.
     */
    private fun applyNewUserFlags() {
        popups.forEach { popup ->
            if (popup.showForNewUsers != null &&
                popup.showForNewUsers != RefreshDefaults.isNewUser(sharedPreferences)) {
                sharedPreferences.edit()
                    .putBoolean(popup.popupKey(), true)
                    .apply()
            }
        }
    }

    private fun loadPopups(): List<UniversalPopupConfig> {
        val json = remoteConfigService.getString("universal_popup")
        // A blank string returns an empty list and leaves cachedJson and popups unchanged. A parse
        // failure empties popups but also leaves cachedJson unchanged, so the same string is
        // parsed again on the next call.
        if (cachedJson != json) {
            if (!json.isBlank()) {
                try {
                    popups = Gson().fromJson(json, Array<UniversalPopupConfig>::class.java).toList()
                    cachedJson = json
                } catch (e: Exception) {
                    popups = emptyList()
                }
            } else {
                return emptyList()
            }
            applyNewUserFlags()
        }
        return popups
    }

    /**
     * Checks run in order and the first failing one returns. Null criteria are ignored.
     * everySession popups are gated by shownKeys, the others by the stored flag.
     */
    private suspend fun showIfEligible(popup: UniversalPopupConfig) {
        if (popup.everySession == true) {
            if (shownKeys.contains(popup.popupKey())) return
        } else if (sharedPreferences.getBoolean(popup.popupKey(), false)) {
            return
        }
        if (popup.active != null && !popup.active) return
        if (popup.minAppStarts != null && RefreshDefaults.appStartCount(sharedPreferences) < popup.minAppStarts) return
        if (popup.afterDays != null && RefreshDefaults.daysSinceInstall(sharedPreferences) < popup.afterDays) return
        if (popup.minSessionDuration != null) {
            val sessionAge = System.currentTimeMillis() - startUpService.sessionStartTime()
            // minSessionDuration is in seconds. With a value of 30 it needs 30000 ms, so a session
            // started 20 s ago (20000 ms) is skipped.
            if (sessionAge < popup.minSessionDuration * 1000L) return
        }
        if (popup.showForPremiumUsers != null &&
            popup.showForPremiumUsers != premiumManager.isPremium()) return

        shownKeys.add(popup.popupKey())
        // The config is emitted before visibility, so an observer reacting to true already sees
        // the matching popup.
        popupConfig.emit(popup)
        popupVisible.emit(true)
        // Storing the flag stops popups without everySession from showing again.
        sharedPreferences.edit().putBoolean(popup.popupKey(), true).apply()
    }

    fun hidePopup() {
        viewModelScope.launch { popupVisible.emit(false) }
    }
}
