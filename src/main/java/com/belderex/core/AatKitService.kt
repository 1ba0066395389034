package com.belderex.core

import android.util.Log
import androidx.annotation.MainThread
import com.taltator.addapptr.internal.module.Logger
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The app's access to the ad-mediation layer: app events go to the ad layer's log.
 */
@Singleton
class AatKitService @Inject constructor() {

    @MainThread
    fun logEvent(event: String) {
        // Logged at INFO level to the ad layer's log, tagged with this service.
        Logger.log(Log.INFO, Logger.formatMessage(this, "event $event"))
    }
}
