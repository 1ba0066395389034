/*
 * Tests UniversalPopupViewModel, which picks a popup from the universal_popup remote-config JSON
 * when Analytics reports a screen. Most tests build the view model directly on the app's shared
 * preferences and idle the main looper after each step so that queued work runs. One test instead
 * starts MainActivity against a local data server. shownOn reports a popup's title and then hides
 * it, so one view model can probe several screens in a row. After each test, the config and
 * subscriptions are reset.
 */
package com.belderex.ui

import analytics.Analytics
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.App
import com.belderex.app.AppModule
import com.belderex.app.MainActivity
import com.belderex.app.screenTexts
import com.belderex.app.startDataServer
import com.belderex.app.waitUntil
import com.belderex.core.FirebaseRemoteConfigWrapper
import com.belderex.core.StartUpService
import com.belderex.ui.popup.UniversalPopupViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.purchasely.ext.Purchasely
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import premium.PremiumManager
import premium.PurchaselyManager
import prefs.RefreshDefaults
import java.io.File

@RunWith(AndroidJUnit4::class)
class PopupTest {
    private val prefs = ApplicationProvider.getApplicationContext<App>().getSharedPreferences(AppModule.PREFERENCES, 0)
    // The app is open, as MainActivity reports once started
    private val analytics = Analytics().apply { setLifecycleState(Analytics.LifecycleState.OPEN) }

    /**
     * Sets the popup list as a remote-config default, which is where the view model reads it.
     */
    private fun popups(json: String) = FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("universal_popup" to json))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Each call builds a fresh view model on the same prefs, so popups already shown stay recorded
     * across instances; the looper is idled so its start-up work runs first.
     */
    private fun viewModel() = UniversalPopupViewModel(analytics, FirebaseRemoteConfigWrapper(), prefs, StartUpService(prefs),
        PremiumManager(PurchaselyManager())).also { idle() }

    /** The title of the popup shown when the screen changes to screen (then hidden), or null. */
    private fun UniversalPopupViewModel.shownOn(screen: String): String? {
        analytics.trackScreen(screen)
        idle()
        // The title counts only while popupVisible is true; hidePopup runs in either case, so the
        // next call starts with no popup showing.
        return popupConfig.value?.title.takeIf { popupVisible.value }.also { hidePopup(); idle() }
    }

    @After
    fun reset() {
        // Resets the popup config and the active subscriptions so they do not carry into the next
        // test.
        popups("")
        Purchasely.setActiveSubscriptions(emptyList())
    }

    @Test
    fun mainActivityShowsThePopupOfTheScreen() {
        popups("""[{"screen_name":"home","title":"Hello","text":"Welcome"}]""")
        startDataServer(File("stubs/server/data")).use {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            // The popup text appears some time after the activity starts, so the test waits for it
            // among the window's texts.
            waitUntil { "Welcome" in screenTexts(activity.window.decorView) }
            ViewModelProvider(activity)[UniversalPopupViewModel::class.java].hidePopup()
            idle()
            assertFalse("Welcome" in screenTexts(activity.window.decorView))
            // After the popup, the preference universal_popup_home is true, and this first start
            // counts as one app start by a new user.
            assertTrue(prefs.getBoolean("universal_popup_home", false))
            assertEquals(1, RefreshDefaults.appStartCount(prefs))
            assertTrue(RefreshDefaults.isNewUser(prefs))
        }
    }

    @Test
    fun popupShowsOnlyToWhomItTargets() {
        // Sets three app starts and an install time two days back, so the user is neither new nor
        // past three days.
        prefs.edit().putInt(RefreshDefaults.KEY_APP_STARTS, 3)
            .putLong(RefreshDefaults.KEY_INSTALL_TIME, System.currentTimeMillis() - 2 * 86_400_000L).commit()
        popups("""[{"screen_name":"a","title":"A"}, {"screen_name":"b","title":"B","active":false},
            {"screen_name":"c","title":"C","min_app_starts":4}, {"screen_name":"d","title":"D","after_days":3},
            {"screen_name":"e","title":"E","min_session_duration":60}, {"screen_name":"f","title":"F","show_for_premium_users":true},
            {"screen_name":"g","title":"G","show_for_new_users":true},
            {"screen_name":"h","title":"H","min_app_starts":3,"after_days":2,"show_for_premium_users":false,"show_for_new_users":false}]""")
        val vm = viewModel()
        // Traced against these prefs: a has no conditions; b is inactive; c needs 4 starts but
        // there are 3; d needs 3 days but only 2 have passed; e needs a session duration of 60
        // that this fresh session lacks; f needs a premium user; g needs a new user; h's 3 starts
        // and 2 days are both met.
        assertEquals(listOf("A", null, null, null, null, null, null, "H"), "abcdefgh".map { vm.shownOn("$it") })
        // shown once: not again, in this session or the next
        assertNull(viewModel().shownOn("a"))
        // With a subscription active, the same view model now shows F, so premium status is read
        // when the screen changes, not when the view model is built.
        Purchasely.setActiveSubscriptions(listOf("plan"))
        assertEquals("F", vm.shownOn("f"))
    }

    @Test
    fun everySessionPopupReturnsForTheCurrentScreenWhenTheAppReopens() {
        popups("""[{"screen_name":"home","title":"Again","every_session":true}]""")
        val vm = viewModel()
        assertEquals("Again", vm.shownOn("home"))
        // Once shown, an every_session popup does not return within the same session, neither on
        // another screen nor back on home; the second call runs only if the first gives null.
        assertNull(vm.shownOn("other") ?: vm.shownOn("home"))
        // Going to BACKGROUND and back to OPEN starts a new session, and the popup then shows at
        // once for home, the screen last tracked.
        analytics.setLifecycleState(Analytics.LifecycleState.BACKGROUND)
        idle()
        analytics.setLifecycleState(Analytics.LifecycleState.OPEN)
        idle()
        assertTrue(vm.popupVisible.value)
    }

    @Test
    fun jsonThatDoesNotParseGivesNoPopups() {
        popups("""[{"screen_name":"x","title":"X"}]""")
        val vm = viewModel()
        assertNull(vm.shownOn("y"))
        // Nothing shows for y because the list has only x; after the config becomes unparseable
        // JSON, the same view model shows nothing for x either.
        popups("{not json")
        assertNull(vm.shownOn("x"))
    }
}
