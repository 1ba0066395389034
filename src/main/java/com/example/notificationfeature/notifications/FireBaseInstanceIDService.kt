/*
 * Handles Firebase Cloud Messaging pushes and token refreshes in a Hilt-injected messaging
 * service. Each message becomes NotificationData carrying its payload, the current premium status
 * and a fresh random hash. It is either routed to the in-app handler or queued with the system
 * notification handler. Display is then requested in every case, with a flag saying whether the
 * in-app path applied. New tokens are passed on to NotificationService.
 */
package com.example.notificationfeature.notifications

import android.util.Log
import com.belderex.core.NotificationService
import com.belderex.core.PermissionManager
import com.belderex.core.models.notifications.NotificationData
import com.belderex.newsfeature.video.NativePIPHandler
import com.google.firebase.messaging.RemoteMessage
import dagger.hilt.android.AndroidEntryPoint
import inappnotification.InAppNotificationHandler
import kotlinx.coroutines.CoroutineScope
import premium.PremiumManager
import pushnotification.NotificationHandler
import java.util.UUID
import javax.inject.Inject

@AndroidEntryPoint(BaseMessagingService::class)
class FireBaseInstanceIDService : Hilt_FireBaseInstanceIDService() {
    private val logTag = FireBaseInstanceIDService::class.java.simpleName

    /**
     * Hilt injects these fields when the service is created, before a message or token arrives.
     */
    @Inject
    lateinit var notificationService: NotificationService
    @Inject
    lateinit var notificationHandler: NotificationHandler
    @Inject
    lateinit var inAppNotificationHandler: InAppNotificationHandler
    @Inject
    lateinit var premiumManager: PremiumManager
    @Inject
    lateinit var nativePIPHandler: NativePIPHandler
    @Inject
    lateinit var coroutineScope: CoroutineScope
    @Inject
    lateinit var permissionManager: PermissionManager

    override fun onMessageReceived(message: RemoteMessage) {
        Log.d(logTag, "Notification Data ${message.data}")

        // Random per message, so the same payload delivered twice gets two different hashes.
        val pushHashCode = UUID.randomUUID().toString()
        val data = message.data
        val isPremium = premiumManager.isPremium()
        val notificationData = NotificationData(data, isPremium, pushHashCode)

        // The in-app path needs in-app notifications enabled and no native picture-in-picture.
        // Inside it, the message is shown only with notification permission and is not queued
        // otherwise. The later display call repeats this same condition as its flag.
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
     * Only the token refresh is logged, not the token value.
     */
    override fun onNewToken(newToken: String) {
        Log.d(logTag, "Refreshed Token received")
        notificationService.updateToken(newToken)
    }

}
