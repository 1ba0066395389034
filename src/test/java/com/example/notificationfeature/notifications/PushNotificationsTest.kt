/*
 * Tests the push path, where FireBaseInstanceIDService receives messaging intents. Depending on
 * the case, a message is shown in the app, queued and posted as a system notification, or neither
 * shown nor posted when permission is missing. Other tests cover NotificationLoggingWorker under
 * WorkManager, the helper activity a tapped notification opens, the in-app handler while
 * MainActivity is open, and ExternalDeviceIdReceiver. Services and activities are built with
 * Robolectric, and the shadow notification manager shows what was posted.
 */
package com.example.notificationfeature.notifications

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.work.Configuration
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.belderex.app.AppModule
import com.belderex.app.MainActivity
import com.belderex.app.screenTexts
import com.belderex.app.waitUntil
import com.belderex.core.ExternalDeviceIdManager
import com.belderex.core.ExternalDeviceIdReceiver
import com.belderex.core.NotificationService
import com.belderex.core.base.NotificationActionHelperActivity
import com.belderex.core.data.local.room.AppDatabase
import com.belderex.core.models.notifications.NotificationData
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(AndroidJUnit4::class)
class PushNotificationsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()
    /**
     * The shadow of the system NotificationManager lists every notification the service posts
     * during a test.
     */
    private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))

    /**
     * A messaging intent carrying a title and a fixed body extra.
     */
    private fun message(title: String) =
        Intent("com.google.firebase.MESSAGING_EVENT").putExtra("title", title).putExtra("body", "1:0")

    /** The push service as the messaging SDK starts it, with the intents delivered to it. */
    private fun service(vararg intents: Intent) = Robolectric.buildService(FireBaseInstanceIDService::class.java).create().get().start(*intents)

    /**
     * Delivers each intent through onStartCommand with start id 1, as the system would when
     * starting the service.
     */
    private fun FireBaseInstanceIDService.start(vararg intents: Intent) = apply { intents.forEach { onStartCommand(it, 0, 1) } }

    /**
     * Granting the permission is needed for a message to be shown or posted; the permission test
     * shows that without it, neither happens.
     */
    private fun grantPermission() = shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)

    /** The app open on its first screen, where in-app notifications show. */
    private fun openApp() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun serviceShowsAMessageInAppAndKeepsANewToken() {
        grantPermission()
        openApp()
        // With the app open and permission granted, the message shows in the app and nothing is
        // posted; the NEW_TOKEN intent stores its token in the preferences.
        val service = service(message("Goal"), Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "t1"))
        // The in-app notification's data is the message's extras as a map.
        val shown = service.inAppNotificationHandler.notification.value!!
        assertEquals(mapOf("title" to "Goal", "body" to "1:0"), shown.data)
        assertFalse(shown.isPremium)
        assertTrue(notifications.allNotifications.isEmpty())
        assertEquals("t1", app.getSharedPreferences(AppModule.PREFERENCES, 0).getString(NotificationService.KEY_PUSH_TOKEN, null))
    }

    @Test
    fun withoutInAppEachMessageIsQueuedAndPostedWithAFreshHash() {
        grantPermission()
        val service = service()
        // With native picture-in-picture marked active, no in-app notification results, and each
        // message goes to the cache and the notification manager instead.
        service.nativePIPHandler.isNativePIPActive().value = true
        service.start(message("Queued"), message("Queued"))
        val dao = AppDatabase.getDatabase(app).notificationCacheDao()
        // Reads the notification cache through its DAO, keeping only the two entries sent here.
        val queued = { runBlocking { dao.getAll() }.filter { it.notification.data["title"] == "Queued" } }
        // The test waits until both rows exist before checking them.
        waitUntil { queued().size == 2 }
        // Two identical messages still get two distinct push hashes, and both are posted.
        assertEquals(2, queued().map { it.pushHashCode }.toSet().size)
        assertNull(service.inAppNotificationHandler.notification.value)
        assertEquals(listOf("Queued", "Queued"), notifications.allNotifications.map { shadowOf(it).contentTitle })
        // A posted notification's content intent opens NotificationActionHelperActivity with the
        // push's extras, such as body.
        val open = shadowOf(notifications.allNotifications[0].contentIntent).savedIntent
        assertEquals(NotificationActionHelperActivity::class.java.name, open.component!!.className)
        assertEquals("1:0", open.getStringExtra("body"))
    }

    @Test
    fun withoutPermissionAMessageForInAppIsNeitherShownNorPosted() {
        // Permission is not granted here, so even with the app open the message is neither shown
        // nor posted.
        openApp()
        val service = service(message("Hidden"))
        assertNull(service.inAppNotificationHandler.notification.value)
        assertTrue(notifications.allNotifications.isEmpty())
        assertFalse(service.permissionManager.notificationPermissionFlow().value)
        grantPermission()
        assertTrue(service.permissionManager.notificationPermissionFlow().value)
        // The flow's value follows both the permission and whether notifications are enabled:
        // granting the permission makes it true, and disabling notifications makes it false again.
        notifications.setNotificationsEnabled(false)
        assertFalse(service.permissionManager.notificationPermissionFlow().value)
    }

    @Test
    fun loggingWorkerSucceedsUnderWorkManager() {
        // WorkManager has to be initialised before getInstance is called in this process; the
        // default configuration is enough here.
        WorkManager.initialize(app, Configuration.Builder().build())
        val request = OneTimeWorkRequestBuilder<NotificationLoggingWorker>().setInputData(workDataOf("push_id_key" to 3)).build()
        WorkManager.getInstance(app).enqueue(request)
        val info = { WorkManager.getInstance(app).getWorkInfoById(request.id).get(5, TimeUnit.SECONDS) }
        // getWorkInfoById gives a future, so each check waits up to 5 seconds for it; the loop
        // ends once the work has finished in any state, and only SUCCEEDED passes.
        waitUntil { info()?.state?.isFinished == true }
        assertEquals(WorkInfo.State.SUCCEEDED, info()!!.state)
    }

    @Test
    fun tappedNotificationFinishesAndOpensMainActivityWithThePush() {
        grantPermission()
        // Without the app open, the message is posted as the only notification, and its match_id
        // extra travels with it.
        service(message("Rode kaart").putExtra("match_id", "7401"))
        val tapped = shadowOf(notifications.allNotifications.single().contentIntent).savedIntent
        // The helper is launched with the intent saved in the notification's content intent, as a
        // tap would launch it.
        val helper = Robolectric.buildActivity(NotificationActionHelperActivity::class.java, tapped).setup().get()
        assertTrue(helper.isFinishing)
        // The helper finishes itself and starts MainActivity, passing the push on, including
        // match_id.
        val opened = shadowOf(helper).nextStartedActivity
        assertEquals(MainActivity::class.java.name, opened.component!!.className)
        assertEquals("7401", opened.getStringExtra("match_id"))
    }

    @Test
    fun mainActivityShowsTheInAppNotificationWhileOpen() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val handler = ViewModelProvider(controller.get())[InAppNotificationViewModel::class.java].handler
        // While the activity is resumed, show puts the notification on screen and the handler
        // reports itself enabled.
        handler.show(NotificationData(mapOf("title" to "Kick-off", "body" to "0:0"), false, "h"))
        waitUntil { "Kick-off" in screenTexts(controller.get().window.decorView) }
        assertTrue(handler.isEnabled())
        // Pausing and stopping the activity turns the handler off.
        controller.pause().stop()
        assertFalse(handler.isEnabled())
    }

    @Test
    fun deviceIdReceiverHandlesOnlyABroadcastWithAnEntry() {
        val receiver = ExternalDeviceIdReceiver()
        // A broadcast without current_entry leaves deviceId null; one with it sets a non-empty
        // device id and records the entry.
        receiver.onReceive(app, Intent(app, ExternalDeviceIdReceiver::class.java))
        assertNull(receiver.externalDeviceIdManager.deviceId)
        receiver.onReceive(app, Intent(app, ExternalDeviceIdReceiver::class.java).putExtra("current_entry", "home"))
        val manager: ExternalDeviceIdManager = receiver.externalDeviceIdManager
        assertTrue(manager.deviceId!!.isNotEmpty())
        assertEquals("home", manager.currentEntry)
    }
}
