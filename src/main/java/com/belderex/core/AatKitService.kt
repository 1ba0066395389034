package com.belderex.core

import android.util.Log
import javax.inject.Inject
import javax.inject.Singleton

/** The app's ad-mediation service. */
@Singleton
class AatKitService @Inject constructor() {
    /** Hands an app event to the ad mediation (its log); called on the main thread. */
    fun logEvent(event: String) {
        Log.i("AatKitService", "event $event")
    }
}
