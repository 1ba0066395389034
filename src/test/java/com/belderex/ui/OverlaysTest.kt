/*
 * Checks the overlays MainActivity hosts: the paywall frame driven by PurchaselyFrameViewModel,
 * the view models the activity obtains, the bottom banner switched by a remote-config ad id, and
 * the app bar's team preferences. View models are read through ViewModelProvider on the rule's
 * activity, so the tests get the same instances the activity holds. Purchasely's presentation view
 * is set per test and cleared after each one.
 */
package com.belderex.ui

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.AppModule
import com.belderex.app.MainActivity
import com.belderex.app.views
import com.belderex.nav.BottomBannerAdViewModel
import com.belderex.ui.appbar.FavoriteTeamAppBarActionViewModel
import com.belderex.ui.popup.UniversalPopupViewModel
import com.fentalix.inapppurchase.PurchaselyFrameState
import com.fentalix.inapppurchase.PurchaselyFrameViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import io.purchasely.ext.Purchasely
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog

@RunWith(AndroidJUnit4::class)
class OverlaysTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    /**
     * Uses the activity's own store, so this returns the same frame view model the activity holds
     * rather than a new one.
     */
    private fun frame() = ViewModelProvider(rule.activity)[PurchaselyFrameViewModel::class.java]

    /**
     * Reads the current frame state as the first value of the flow, blocking the test thread until
     * it arrives.
     */
    private fun state() = runBlocking { frame().state.first() }

    /**
     * Clears the presentation view so that a paywall set in one test does not reach the next.
     */
    @After
    fun reset() = Purchasely.setPresentationView(null)

    @Test
    fun mainActivityShowsThePaywallFrameOfATrigger() {
        val paywall = TextView(rule.activity)
        Purchasely.setPresentationView({ paywall })
        // The trigger runs on the UI thread because it ends with the paywall view attached to the
        // activity's window.
        rule.runOnUiThread { frame().handleTrigger(rule.activity, "news") }
        rule.waitForIdle()
        // Visible carries the paywall view and a float; it is 1f here, and with loads = false
        // below it is 0f.
        assertEquals(PurchaselyFrameState.Visible(paywall, 1f), state())
        assertTrue(paywall.isAttachedToWindow)
    }

    @Test
    fun frameIsHiddenLoadingOrVisibleByTheManager() {
        assertEquals(PurchaselyFrameState.Hidden, state())
        // With no presentation view set, openFrame returns false yet moves the state to Loading; a
        // trigger then drops the state back to Hidden.
        assertFalse(frame().manager.openFrame(rule.activity, "news"))
        assertEquals(PurchaselyFrameState.Loading, state())
        frame().handleTrigger(rule.activity, "news")
        assertEquals(PurchaselyFrameState.Hidden, state())
        val paywall = TextView(rule.activity)
        // The same kind of view set with loads = false arrives as Visible with 0f instead of 1f.
        Purchasely.setPresentationView({ paywall }, loads = false)
        frame().handleTrigger(rule.activity, "news")
        assertEquals(PurchaselyFrameState.Visible(paywall, 0f), state())
    }

    @Test
    fun mainActivityObtainsTheViewModelsOfItsOverlays() {
        rule.waitForIdle()
        // Default ViewModelProvider keys end with the class's canonical name, so endsWith finds
        // each overlay's view model whatever prefix the key has.
        val keys = rule.activity.viewModelStore.keys()
        listOf(ScrollToTopViewModel::class, BottomBannerAdViewModel::class, UniversalPopupViewModel::class, PurchaselyFrameViewModel::class)
            .forEach { type -> assertTrue(type.simpleName, keys.any { it.endsWith(type.java.canonicalName!!) }) }
        // Clicking the Top node must log an Analytics event whose message starts with
        // scroll_to_top, read back through ShadowLog.
        rule.onNodeWithText("Top").performClick()
        assertTrue(ShadowLog.getLogsForTag("Analytics").any { it.msg.startsWith("scroll_to_top") })
    }

    @Test
    fun bottomBannerShowsTheLoadedBannerAndNoneForABlankAdId() {
        // The Bluestack stand-in's banner: a plain view that reports clicks
        fun banners() = views(rule.activity.window.decorView).count { it.javaClass == View::class.java && it.hasOnClickListeners() }
        // The test waits up to 5000 ms until exactly one such banner exists.
        rule.waitUntil(5000) { banners() == 1 }
        // The blank ad id is set before the activity is recreated, so the new instance reads it
        // and must then show no banner.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(mapOf("bottom_banner_ad_id" to ""))
        rule.activityRule.scenario.recreate()
        rule.waitForIdle()
        assertEquals(0, banners())
    }

    @Test
    fun appBarGivesTheThemeTeamFromThePreferences() {
        val appBar = ViewModelProvider(rule.activity)[FavoriteTeamAppBarActionViewModel::class.java]
        // Before any preference is written, the team id is -1 and showing the team is false.
        assertEquals(-1 to false, appBar.teamIdPreference.value to appBar.showTeamPreference.value)
        // commit writes synchronously, so the stored values are in place before the asserts; the
        // view model's values must then follow the stored prefs without being recreated.
        rule.activity.getSharedPreferences(AppModule.PREFERENCES, 0).edit().putString("theme_team_name", "Werder")
            .putString("theme_team_image", "werder.png").putInt("theme_team_id", 7).putBoolean("theme_show_team", true).commit()
        assertEquals(listOf("Werder", "werder.png", 7, true),
            listOf(appBar.themeTeamName(), appBar.themeTeamImage(), appBar.teamIdPreference.value, appBar.showTeamPreference.value))
    }
}
