/*
 * Keeps one ScreenState per screen name, built on first request from the injected services
 * together with this view model and its viewModelScope. Every stored state is reset when the view
 * model is cleared. It also holds a favorites-carousel flag as a state flow mirrored to shared
 * preferences. A saved value wins; otherwise the flag defaults to true unless the device country
 * is listed, e.g. country "DE" with list "DE,AT" gives false. Favorite item hashes are kept only
 * in memory, and listAction wraps a reload of a page's state.
 */
package com.belderex.ui.universal_list

import base.BaseViewModel
import android.content.SharedPreferences
import androidx.compose.runtime.Stable
import androidx.core.content.edit
import androidx.lifecycle.viewModelScope
import com.belderex.core.AatKitService
import com.belderex.core.AdjustService
import com.belderex.core.ChromeSessionProvider
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.GlobalAdsRepository
import liststate.ScreenState
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import remoteconfig.RemoteConfigHelper
import overlay.VideoOverlayChannel
import premium.PremiumManager
import premium.PurchaselyManager
import settings.ConsentManager
import settings.EnvironmentProfilesRepository
import theme.ThemeRepository
import analytics.Analytics
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@Stable
@HiltViewModel
class UniversalListViewModel @Inject constructor(
    val aatKitService: AatKitService,
    val remoteConfigService: FirebaseRemoteConfigWrapper,
    val analytics: Analytics,
    val adjustService: AdjustService,
    val consentManager: ConsentManager,
    val sharedPreferences: SharedPreferences,
    val environmentProfilesRepository: EnvironmentProfilesRepository,
    val globalAdsRepository: GlobalAdsRepository,
    val chromeSessionProvider: ChromeSessionProvider,
    val videoOverlayChannel: VideoOverlayChannel,
    private val purchaselyManager: PurchaselyManager,
    val premiumManager: PremiumManager,
    val externalDeviceIdManager: ExternalDeviceIdManager,
    val themeRepository: ThemeRepository,
    private val remoteConfigHelper: RemoteConfigHelper
) : BaseViewModel() {
    /**
     * Keyed by screen name. Entries are added on demand and never removed, only reset in
     * onCleared.
     */
    private val screenStates = HashMap<String, ScreenState>()

    // Carousel is shown by default unless the device country is in the remote "force grid" list
    val favoritesCarouselFlow = MutableStateFlow(
        sharedPreferences.getBoolean(
            "PREFS_KEY_FAVORITES_CAROUSEL",
            Locale.getDefault().country !in remoteConfigService.getString("home_force_grid_countries", "").split(",")
        )
    )

    /**
     * Flips the current value and writes the preference at once, while the flow receives the new
     * value in a coroutine. For example, true becomes false in preferences immediately, and
     * collectors see false once the launched emit runs.
     */
    fun toggleFavoritesCarousel() {
        val active = !favoritesCarouselFlow.value
        viewModelScope.launch {
            favoritesCarouselFlow.emit(active)
        }
        sharedPreferences.edit { putBoolean("PREFS_KEY_FAVORITES_CAROUSEL", active) }
    }

    /**
     * Backed by a set, so adding the same hash twice leaves one entry.
     */
    fun addFavorite(itemHashCode: String) {
        favoriteItemHashes += itemHashCode
    }

    fun isFavorite(itemHashCode: String): Boolean {
        return favoriteItemHashes.contains(itemHashCode)
    }

    /**
     * Not persisted, so favorites are lost when the view model is recreated.
     */
    private val favoriteItemHashes: MutableSet<String> = mutableSetOf()

    /**
     * Resets each screen state before base cleanup, while viewModelScope, which the states were
     * given, is still being torn down.
     */
    override fun onCleared() {
        screenStates.forEach(ResetScreenStateAction)

        super.onCleared()
    }


    /**
     * Creates a state only when none exists for the name, so an existing state and its data are
     * kept.
     */
    fun ensureScreenState(screenName: String) {
        if (screenStates[screenName] == null) {
            screenStates[screenName] = ScreenState(
                aatKitService,
                globalAdsRepository,
                consentManager,
                remoteConfigService,
                analytics,
                adjustService,
                externalDeviceIdManager,
                themeRepository,
                sharedPreferences,
                environmentProfilesRepository,
                this,
                viewModelScope,
                screenName
            )
        }
    }

    /**
     * Builds the state with the same arguments as ensureScreenState, so changes to the constructor
     * call must be made in both places.
     */
    fun getScreenState(screen: String): ScreenState {
        if (screenStates[screen] == null)
            screenStates[screen] = ScreenState(
                aatKitService,
                globalAdsRepository,
                consentManager,
                remoteConfigService,
                analytics,
                adjustService,
                externalDeviceIdManager,
                themeRepository,
                sharedPreferences,
                environmentProfilesRepository,
                this,
                viewModelScope,
                screen
            )
        // The non-null assertion holds because the entry was stored just above when missing.
        return screenStates[screen]!!
    }

    /** The action of a page's list, e.g. an empty state's button: the page reloads its content. */
    fun listAction(pageName: String): ListAction = ListAction { getScreenState(pageName).reload() }
}
