package com.taltator.addapptr.internal.ad.networkhelpers

import android.app.Activity
import com.mngads.MNGAdsFactory
import com.mngads.util.MNGPreference
import java.util.Collections

/**
 * What the Bluestack wrappers share: SDK start-up, the targeting preference of a load, and the
 * placements that loaded ads hold until they are unloaded.
 */
object BluestackHelper {
    /** Placement ids held by loaded ads. */
    val placementIdsInUse: MutableSet<String> = Collections.synchronizedSet(mutableSetOf())

    /** Starts the SDK for an app id once; false when it can't be started. */
    fun initialize(activity: Activity, appId: String): Boolean {
        // An empty id fails without touching the SDK.
        if (appId.isEmpty()) return false
        // Only started when not already initialized; repeated calls skip the start.
        if (!MNGAdsFactory.isInitialized()) MNGAdsFactory.initialize(activity.applicationContext, appId)
        // Checked again because the start may not have taken effect.
        return MNGAdsFactory.isInitialized()
    }

    /** The preference of a load: the targeting as "key=value1,value2;..." keywords. */
    fun createMngPreference(activity: Activity, targetingInformation: Map<String, List<String>>?): MNGPreference =
        MNGPreference().apply {
            // For example, a to [1, 2] and b to [3] give "a=1,2;b=3". Null targeting leaves the
            // keyword null, and an empty map gives an empty string.
            keyWord = targetingInformation?.entries?.joinToString(";") { "${it.key}=${it.value.joinToString(",")}" }
        }

    fun removePlacementIdInUse(placementId: String) {
        // Removing an id that isn't held does nothing.
        placementIdsInUse.remove(placementId)
    }
}
