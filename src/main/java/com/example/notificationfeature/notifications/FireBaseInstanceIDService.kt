package com.example.notificationfeature.notifications

import android.util.Log
import com.belderex.core.NotificationService
import com.belderex.core.PermissionManager
import com.belderex.core.models.notifications.NotificationData
import com.belderex.newsfeature.video.NativePIPHandler
import com.google.firebase.messaging.RemoteMessage
import inappnotification.InAppNotificationHandler
import kotlinx.coroutines.CoroutineScope
import premium.PremiumManager
import pushnotification.NotificationHandler
import java.util.UUID

class FireBaseInstanceIDService : BaseMessagingService() {
    private val logTag = FireBaseInstanceIDService::class.java.simpleName

    /**
     * These lateinit fields must be assigned before a message or token arrives. Otherwise access
     * throws UninitializedPropertyAccessException.
     */
    lateinit var notificationService: NotificationService
    lateinit var notificationHandler: NotificationHandler
    lateinit var inAppNotificationHandler: InAppNotificationHandler
    lateinit var premiumManager: PremiumManager
    lateinit var nativePIPHandler: NativePIPHandler
    lateinit var coroutineScope: CoroutineScope
    lateinit var permissionManager: PermissionManager

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(logTag, "Notification Data ${message.data}")

        // A random UUID gives every delivery its own hash code, even when the payload repeats.
        val pushHashCode = UUID.randomUUID().toString()
        val data = message.data
        val isPremium = premiumManager.isPremium()
        val notificationData = NotificationData(data, isPremium, pushHashCode)

        // When in-app display applies but notification permission is off, nothing is shown in-app
        // and nothing is queued.
        if (inAppNotificationHandler.isEnabled() && !nativePIPHandler.isNativePIPActive().value) {
            if (permissionManager.notificationPermissionFlow().value) {
                inAppNotificationHandler.show(notificationData)
            }
        } else
            notificationHandler.queue(notificationData)

        // display notification is not already queued in in app notif
        notificationHandler.display(notificationData, inAppNotificationHandler.isEnabled() && !nativePIPHandler.isNativePIPActive().value)
    }

    /**
     * Every refreshed token is passed straight to the notification service.
     */
    override fun onNewToken(newToken: String) {
        Log.d(logTag, "Refreshed Token received")
        notificationService.updateToken(newToken)
    }

}
