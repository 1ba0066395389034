package pushnotification

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.core.app.NotificationChannelCompat
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import com.belderex.core.base.NotificationActionHelperActivity
import com.belderex.core.data.local.room.AppDatabase
import com.belderex.core.data.local.room.model.NotificationCacheEntity
import com.belderex.core.models.notifications.NotificationData
import dagger.hilt.android.qualifiers.ApplicationContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Push notifications outside the app's screens: those not shown in-app are kept in the notification
 * cache and posted as system notifications that open NotificationActionHelperActivity with their data.
 */
@Singleton
class NotificationHandler @Inject constructor(
    @ApplicationContext private val context: Context,
    private val database: AppDatabase,
    private val scope: CoroutineScope,
) {
    /** Keeps the notification in the cache until it can be shown. */
    fun queue(data: NotificationData) {
        // The insert runs on the injected scope, so queue returns before the entry is stored. The
        // entry carries pushHashCode and the queueing time in milliseconds.
        scope.launch { database.notificationCacheDao().insert(NotificationCacheEntity(data.pushHashCode, data, System.currentTimeMillis())) }
    }

    /** Posts the system notification unless the notification is already shown in-app. */
    fun display(data: NotificationData, shownInApp: Boolean) {
        if (shownInApp) return
        val manager = NotificationManagerCompat.from(context)
        // Creating a channel that already exists only updates its name, so this can run on every
        // display.
        manager.createNotificationChannel(NotificationChannelCompat.Builder(CHANNEL_ID, NotificationManagerCompat.IMPORTANCE_DEFAULT).setName("Push").build())
        val intent = Intent(context, NotificationActionHelperActivity::class.java)
        // Every data entry becomes an extra of the activity the notification opens.
        data.data.forEach { (key, value) -> intent.putExtra(key, value) }
        // The request code and the notification id both come from pushHashCode. A repeated push
        // therefore replaces its notification, and FLAG_UPDATE_CURRENT gives the pending intent
        // the new extras.
        val open = PendingIntent.getActivity(context, data.pushHashCode.hashCode(), intent, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT)
        val notification = NotificationCompat.Builder(context, CHANNEL_ID)
            .setSmallIcon(android.R.drawable.stat_notify_chat)
            .setContentTitle(data.data["title"])
            .setContentText(data.data["body"])
            .setContentIntent(open)
            .setAutoCancel(true)
            .build()
        manager.notify(data.pushHashCode.hashCode(), notification)
    }

    companion object {
        const val CHANNEL_ID = "push"
    }
}
