/*
 * Holds a reload counter for the screen named screenName: reload raises it by one and reset
 * returns it to 0. Observers of reloads see each new count, so any change in value is the signal
 * to reload.
 */
package liststate

import analytics.Analytics
import android.content.SharedPreferences
import com.belderex.core.AatKitService
import com.belderex.core.AdjustService
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.GlobalAdsRepository
import com.belderex.ui.universal_list.UniversalListViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import settings.ConsentManager
import settings.EnvironmentProfilesRepository
import theme.ThemeRepository

/**
 * The state one list screen keeps while the universal list lives: how often its content was asked
 * to reload (the screen reloads when the count moves).
 */
@Suppress("UNUSED_PARAMETER")
class ScreenState(
    aatKitService: AatKitService,
    globalAdsRepository: GlobalAdsRepository,
    consentManager: ConsentManager,
    remoteConfigService: FirebaseRemoteConfigWrapper,
    analytics: Analytics,
    adjustService: AdjustService,
    externalDeviceIdManager: ExternalDeviceIdManager,
    themeRepository: ThemeRepository,
    sharedPreferences: SharedPreferences,
    environmentProfilesRepository: EnvironmentProfilesRepository,
    universalListViewModel: UniversalListViewModel,
    scope: CoroutineScope,
    val screenName: String,
) {
    /**
     * Starts at 0. A StateFlow ignores an assignment equal to its current value, so observers are
     * notified only on a real change.
     */
    private val reloadRequests = MutableStateFlow(0)

    /**
     * A read-only view of the counter, so only reload and reset change it.
     */
    val reloads: StateFlow<Int>
        get() = reloadRequests

    fun reload() {
        // Each call adds 1 (0 → 1 → 2), so every call emits a new value.
        reloadRequests.value++
    }

    fun reset() {
        // Going back to 0 is itself a change when the count was above 0, so observers see it too.
        reloadRequests.value = 0
    }
}
