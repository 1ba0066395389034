package com.belderex.core

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Whether the app may post notifications: notifications are enabled for it and, from Android 13,
 * the POST_NOTIFICATIONS permission is granted.
 */
@Singleton
class PermissionManager @Inject constructor(@ApplicationContext private val context: Context) {
    /**
     * One flow shared by all callers; it changes only when notificationPermissionFlow is called
     * again.
     */
    private val notificationPermission = MutableStateFlow(false)

    /** The permission, read again on each call. */
    fun notificationPermissionFlow(): StateFlow<Boolean> = notificationPermission.apply {
        // Below Android 13 there is no runtime permission, so only the enabled check counts.
        value = NotificationManagerCompat.from(context).areNotificationsEnabled() &&
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU ||
                ContextCompat.checkSelfPermission(context, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED)
    }
}
