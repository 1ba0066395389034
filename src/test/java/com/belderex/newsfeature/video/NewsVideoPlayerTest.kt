/*
 * Opens videos in MainActivity and checks the WebView player and its bridge. Covered are the URLs
 * it loads, its JavaScript setup, the JSON messages the page sends and the actions the app sends
 * back, fullscreen orientation on phones and tablets, native picture-in-picture and the offline
 * error. Page messages are JSON strings with an action field, and player events add a
 * player_event_type. Each test wraps a call in nextAction or nextMessage and asserts on what
 * reaches the page. State is read from NewsVideoViewModel's flows, the overlay channel, the shadow
 * log, and Robolectric shadows for sensors, connectivity, app ops and started activities.
 */
package com.belderex.newsfeature.video

import android.app.AppOpsManager
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Rect
import android.hardware.Sensor
import android.hardware.SensorManager
import android.net.ConnectivityManager
import android.os.Process
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.test.platform.app.InstrumentationRegistry
import com.belderex.app.MainActivity
import com.belderex.newsfeature.view_models.NewsVideoViewModel
import io.purchasely.ext.Purchasely
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowSensor

/** Player, web bridge, NewsVideoWebView rules, native picture-in-picture. */
@RunWith(AndroidJUnit4::class)
class NewsVideoPlayerTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    private val app get() = ApplicationProvider.getApplicationContext<Application>()
    private val vm get() = rule.videoModel
    private val channel get() = vm.videoOverlayChannel
    /**
     * The channel's current URL. The tests treat a blank one as a closed video.
     */
    private val url get() = runBlocking { channel.urlFlow().first() }
    /**
     * extra is appended raw inside the object, so it must start with a comma.
     */
    private fun playerEvent(type: String, extra: String = "") =
        """{"action":"PLAYER_EVENT","player_event_type":"$type"$extra}"""

    @Test
    fun playerLoadsUrlsAndTalksToThePage() {
        // Adds an accelerometer so the sensor listener count can be checked: one after the player
        // is rebuilt, none after the view model store is cleared.
        val sensors = shadowOf(app.getSystemService(SensorManager::class.java)).apply { addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)) }
        val webView = rule.openVideo()
        val shadow = shadowOf(webView)
        assertTrue(webView.settings.javaScriptEnabled && shadow.webChromeClient.defaultVideoPoster != null)
        assertTrue(shadow.getJavascriptInterface("Android") is NewsVideoWebViewInterface)
        assertEquals("https://video.test/1", shadow.lastLoadedUrl)
        val second = "https://video.test/2"
        // Opening a second URL on the same channel is expected to load it into the same WebView.
        channel.open(second)
        rule.await { shadow.lastLoadedUrl == second }

        assertEquals("PLAYER_PAUSE", rule.nextAction { channel.setPlaying(false) })
        assertEquals("PLAYER_PLAY", rule.nextAction { channel.setPlaying(true) })
        // With no active subscriptions, has_premium is false.
        assertFalse(rule.nextMessage { vm.sendPremiumStatus() }.getBoolean("has_premium"))
        assertEquals("APP_TO_BACKGROUND", rule.nextAction { vm.onAppToBackground() })
        assertEquals("APP_TO_FOREGROUND", rule.nextAction { vm.onAppToForeground() })

        // A blank URL destroys the view; the same URL again builds a new view that loads it
        channel.close()
        rule.await { rule.webViews().isEmpty() }
        assertTrue(shadow.wasDestroyCalled())
        // The rebuilt view loads the second URL and registers one sensor listener.
        val again = rule.openVideo(second)
        assertEquals(second to 1, shadowOf(again).lastLoadedUrl to sensors.listeners.size)
        // Clearing the view model store on the UI thread must destroy the view and unregister the
        // sensor listener.
        rule.runOnUiThread { rule.activity.viewModelStore.clear() }
        assertTrue(shadowOf(again).wasDestroyCalled() && sensors.listeners.isEmpty())
    }

    @Test
    fun premiumAndForegroundMessages() {
        rule.openVideo()
        Purchasely.setActiveSubscriptions(listOf("plan_year"))
        val premium = rule.nextMessage { vm.sendPremiumStatus() }
        // Subscriptions are cleared right after the message is built, so later checks start
        // without premium.
        Purchasely.setActiveSubscriptions(emptyList())
        assertTrue(premium.getBoolean("has_premium"))
        assertEquals("plan_year", premium.getJSONArray("subscriptions").getString(0))

        // Native PiP marks the next foreground message, once
        vm.nativePIPHandler.isNativePIPActive().value = true
        rule.waitIdle()
        assertTrue(rule.nextMessage { vm.onAppToForeground() }.getBoolean("from_native_pip"))
        assertFalse(rule.nextMessage { vm.onAppToForeground() }.getBoolean("from_native_pip"))
    }

    @Test
    fun webBridgeDispatches() {
        val webView = rule.openVideo()
        val visible = { runBlocking { channel.visibilityFlow().first() } }
        val properties = { vm.videoPropertiesFlow.value }

        // Fractions are cut toward zero: x 10.9 becomes 10, y -0.5 becomes 0, width 320.2 becomes
        // 320 and height 180.0 becomes 180.
        webView.send(playerEvent("player_coordinates", ""","x":10.9,"y":-0.5,"width":320.2,"height":180.0"""))
        rule.await { properties().width == 320 }
        assertEquals(listOf(10, 0, 180), properties().run { listOf(x, y, height) })
        webView.send(playerEvent("play-custom"))
        rule.await { properties().isPlaying }
        webView.send(playerEvent("pause-custom"))
        rule.await { !properties().isPlaying }
        // Followed, not echoed back
        webView.evaluateJavascript("", null)
        webView.send(playerEvent("enter-fullscreen-custom"))
        rule.await { vm.fullscreenFlow.value }
        webView.send(playerEvent("leave-fullscreen-custom"))
        rule.await { !vm.fullscreenFlow.value }
        assertEquals("", shadowOf(webView).lastEvaluatedJavascript)

        // A HAS_PREMIUM request from the page gets a HAS_PREMIUM action back.
        assertEquals("HAS_PREMIUM", rule.nextAction { webView.send("""{"action":"HAS_PREMIUM"}""") })
        assertTrue(visible())
        // Ad visibility follows the page: DISALLOW_ADS hides the overlay and ALLOW_ADS shows it
        // again.
        webView.send("""{"action":"DISALLOW_ADS"}""")
        assertFalse(visible())
        webView.send("""{"action":"ALLOW_ADS"}""")
        assertTrue(visible())

        // Clearing the log leaves only the two events below. The one without an event_type is
        // expected to log nothing.
        ShadowLog.clear()
        webView.send("""{"action":"ANALYTICS","analytics_event":{"event_type":"play","params":{"id":"7"}}}""")
        webView.send("""{"action":"ANALYTICS","analytics_event":{"params":{"id":"8"}}}""")
        // The visibility changes above are logged from another thread, at any time
        assertEquals(listOf("play {id=7}"), ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { !it.startsWith("visibility") })

        webView.send("""{"action":"CLOSE"}""")
        rule.await { rule.webViews().isEmpty() }
    }

    @Test
    fun backLeavesFullscreenThenCloses() {
        val webView = rule.openVideo()
        webView.send(playerEvent("enter-fullscreen-custom"))
        rule.await { vm.fullscreenFlow.value }
        // In fullscreen, back first asks the page to leave fullscreen and keeps the URL. The next
        // back closes the video and logs go_back.
        assertEquals("PLAYER_LEAVE_FULLSCREEN", rule.nextAction { vm.onBackPressed() })
        rule.await { !vm.fullscreenFlow.value }
        assertTrue(url.isNotBlank())
        ShadowLog.clear()
        vm.onBackPressed()
        rule.await { rule.webViews().isEmpty() }
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("go_back") })
    }

    @Test
    fun offlineShowsTheError() {
        val connectivity = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // With no active network, the error text appears instead of a WebView, and its button
        // blanks the URL.
        connectivity.setActiveNetworkInfo(null)
        channel.open("https://video.test/1")
        rule.onNodeWithText("Keine Internetverbindung").assertExists()
        assertTrue(rule.webViews().isEmpty())
        rule.onNodeWithText("Zurück zur Übersicht").performClick()
        rule.await { url.isBlank() }
    }

    @Test
    fun phonesLockLandscapeInFullscreen() {
        val webView = rule.openVideo()
        val activity = rule.activity
        // Phones stay portrait until fullscreen, use landscape or reverse landscape from
        // orientationState, and return to portrait on the page's picture-in-picture request.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.requestedOrientation)
        webView.send(playerEvent("enter-fullscreen-custom"))
        rule.await { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE }
        vm.orientationState.value = NewsVideoViewModel.Orientation.LandscapeLeft
        rule.await { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE }
        webView.send(playerEvent("enter-picture-in-picture-custom"))
        rule.await { activity.requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT }
    }

    @Test
    @Config(qualifiers = "sw600dp")
    fun tabletsRotateFreely() {
        rule.openVideo().send(playerEvent("enter-fullscreen-custom"))
        rule.await { vm.fullscreenFlow.value }
        rule.waitIdle()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, rule.activity.requestedOrientation)
    }

    @Test
    fun nativePictureInPicture() {
        val webView = rule.openVideo()
        assertTrue(vm.nativePIPHandler.isNativePIPSettingEnabled())
        // Leaving the app asks for picture-in-picture; the prompt enters it
        val enter = rule.nextAction { InstrumentationRegistry.getInstrumentation().callActivityOnUserLeaving(rule.activity) }
        assertEquals("ENTER_PICTURE_IN_PICTURE", enter)
        rule.await { vm.pipPromptFlow.value && rule.activity.isInPictureInPictureMode }

        // The receiver maps the "action" extra: PAUSE to PLAYER_PAUSE, PLAY to PLAYER_PLAY, and
        // CLOSE to a blank URL.
        fun broadcast(action: String) = app.sendBroadcast(Intent(app, NativePIPBroadcastReceiver::class.java).putExtra("action", action))
        assertEquals("PLAYER_PAUSE", rule.nextAction { broadcast("PAUSE") })
        assertEquals("PLAYER_PLAY", rule.nextAction { broadcast("PLAY") })

        // Not allowed: the page's request opens the settings, an app request closes the video
        shadowOf(app.getSystemService(AppOpsManager::class.java)).setMode("android:picture_in_picture", Process.myUid(), app.packageName, AppOpsManager.MODE_ERRORED)
        assertFalse(vm.nativePIPHandler.isNativePIPSettingEnabled())
        webView.send(playerEvent("enter-picture-in-picture-custom"))
        val settings = shadowOf(app).nextStartedActivity
        assertEquals("android.settings.PICTURE_IN_PICTURE_SETTINGS", settings.action)
        assertEquals("package:${app.packageName}", settings.dataString)
        channel.requestPip()
        rule.await { url.isBlank() }
        rule.openVideo()
        broadcast("CLOSE")
        rule.await { url.isBlank() }
    }

    @Test
    fun webVideoPropertiesScale() {
        val properties = WebVideoProperties(false, 10, 20, 100, 50).apply { density = 2.5f }
        // Each value is scaled by density 2.5: x 10 gives 25, y 20 gives 50, and width 100 and
        // height 50 give right 275 and bottom 175.
        assertEquals(Rect(25, 50, 275, 175), properties.bounds)
        // The ratio is 16:9 even though the width and height given are 2:1.
        assertEquals(16f / 9f, properties.aspectRatio)
    }
}
