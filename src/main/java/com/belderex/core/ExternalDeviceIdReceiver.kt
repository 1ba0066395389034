/*
 * Broadcast receiver that reads the string extra current_entry and, if present, passes
 * requestDeviceId a callback that hands that entry to handleEntry on the injected manager.
 */
package com.belderex.core

import android.content.Context
import android.content.Intent
import android.content.BroadcastReceiver
import android.util.Log
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

@AndroidEntryPoint(BroadcastReceiver::class)
class ExternalDeviceIdReceiver : Hilt_ExternalDeviceIdReceiver() {
    @Inject
    lateinit var externalDeviceIdManager: ExternalDeviceIdManager
    private val createdAt = System.currentTimeMillis()

    override fun onReceive(context: Context?, intent: Intent?) {
        // Hilt injects externalDeviceIdManager inside this super call, so it must run before the
        // manager is touched below.
        super.onReceive(context, intent)
        Log.d("ExternalDeviceIdManager", "[$createdAt] onReceive -> com.example.app")
        // A null intent or a missing extra ends handling without calling the manager.
        if (intent == null) return

        val entry = intent.extras?.getString("current_entry")
        if (entry != null) {
            externalDeviceIdManager.requestDeviceId {
                externalDeviceIdManager.handleEntry(entry)
            }
        }
    }
}
