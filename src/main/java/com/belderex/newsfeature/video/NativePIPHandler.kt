/*
 * Application-wide helper for system picture-in-picture: it holds an active flag as a state flow,
 * checks whether the user allows picture-in-picture for this app, emits a trigger when the user
 * leaves, and opens the app's settings screen.
 */
package com.belderex.newsfeature.video

import android.annotation.SuppressLint
import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Process

import dagger.hilt.android.qualifiers.ApplicationContext

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class NativePIPHandler @Inject constructor(
    @ApplicationContext val context: Context,
    private val scope: CoroutineScope,
) {
    private val nativePIPActive = MutableStateFlow(false)
    /**
     * Returns the mutable flow itself, so callers can both observe and change the flag.
     */
    fun isNativePIPActive() = nativePIPActive
    val triggerNativePIP = MutableSharedFlow<Unit>()

    @SuppressLint("ObsoleteSdkInt")
    fun isNativePIPSettingEnabled(): Boolean {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return false
        }

        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager

        val mode = appOps.checkOpNoThrow(
            "android:picture_in_picture",
            Process.myUid(),
            context.packageName,
        )

        return mode == AppOpsManager.MODE_ALLOWED
    }

    fun onUserLeaveHint(): Job {
        // With no replay or buffer, emit suspends until every subscriber takes the value and drops
        // it if none exist.
        return scope.launch {
            triggerNativePIP.emit(Unit)
        }
    }

    fun openPIPSettings() {
        // NEW_TASK is needed because the activity is started from the application context.
        context.startActivity(
            Intent(
                "android.settings.PICTURE_IN_PICTURE_SETTINGS",
                Uri.parse("package:${context.packageName}"),
            ).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
        )
    }
}
