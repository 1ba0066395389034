// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (not served by Maven Central): a
// started service that hands a message intent's string extras to onMessageReceived and a new-token
// intent's token to onNewToken, as the messaging SDK does when it starts the app's service.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

open class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val extras = intent?.extras
        when (intent?.action) {
            ACTION_MESSAGE -> onMessageReceived(RemoteMessage(extras?.keySet().orEmpty().mapNotNull { key -> extras?.getString(key)?.let { key to it } }.toMap()))
            ACTION_NEW_TOKEN -> extras?.getString(EXTRA_TOKEN)?.let(::onNewToken)
        }
        stopSelf(startId)
        return START_NOT_STICKY
    }

    override fun onBind(intent: Intent?): IBinder? = null

    companion object {
        private const val ACTION_MESSAGE = "com.google.firebase.MESSAGING_EVENT"
        private const val ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN"
        private const val EXTRA_TOKEN = "token"
    }
}
