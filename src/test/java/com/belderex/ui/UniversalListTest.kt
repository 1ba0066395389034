/*
 * Tests UniversalListViewModel: its favorites carousel flag, its favorites, and its per-screen
 * states. It also tests the empty-state list item, whose button runs the Info's own action or else
 * reloads the page's screen state. The first test makes view models in a private ViewModelStore
 * with the activity's factory and extras, so it can clear that store itself. The second test uses
 * the activity's own store, where the list item finds its view model.
 */
package com.belderex.ui

import androidx.activity.compose.setContent
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.AppModule
import com.belderex.app.MainActivity
import com.belderex.core.models.Info
import com.belderex.ui.emptystates.EmptyStateListItem
import com.belderex.ui.universal_list.UniversalListViewModel
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import kotlinx.coroutines.runBlocking
import listitem.LocalWindowSize
import listitem.WindowSize
import locals.LocalPageName
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class UniversalListTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()

    @Test
    fun universalListKeepsCarouselFlagFavoritesAndScreenStates() {
        val activity = rule.activity
        val store = ViewModelStore()
        // A separate store with the activity's factory and creation extras builds view models as
        // the activity would, yet lets the test clear them on its own.
        val provider = ViewModelProvider(store, activity.defaultViewModelProviderFactory, activity.defaultViewModelCreationExtras)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // The device's own country is listed in home_force_grid_countries only inside the try; the
        // finally resets the list so later code and tests do not see it.
        remoteConfig.setDefaultsAsync(mapOf("home_force_grid_countries" to "AT,${Locale.getDefault().country}"))
        try {
            val list = provider["grid", UniversalListViewModel::class.java]
            assertFalse(list.favoritesCarouselFlow.value)
            list.toggleFavoritesCarousel()
            assertTrue(activity.getSharedPreferences(AppModule.PREFERENCES, 0).getBoolean("PREFS_KEY_FAVORITES_CAROUSEL", false))
            // A view model under another key reads the toggled flag, so the flag is kept in the
            // preferences rather than in one instance.
            assertTrue(provider["stored", UniversalListViewModel::class.java].favoritesCarouselFlow.value)
        } finally {
            remoteConfig.setDefaultsAsync(mapOf("home_force_grid_countries" to ""))
        }
        // The same key returns the same instance as before, so it still holds its state.
        val list = provider["grid", UniversalListViewModel::class.java]
        list.addFavorite("m1")
        assertTrue(list.isFavorite("m1") && !list.isFavorite("m2"))
        val home = list.getScreenState("home")
        // ensureScreenState keeps an existing state, so the instance fetched before is still the
        // one returned.
        list.ensureScreenState("home")
        assertSame(home, list.getScreenState("home"))
        // execute suspends, so it runs under runBlocking; the home state's reload count then goes
        // from 0 to 1.
        runBlocking { list.listAction("home").execute() }
        assertEquals(1, home.reloads.value)
        // Clearing the store clears its view models, after which the home state's reload count is
        // back to 0.
        store.clear()
        assertEquals(0, home.reloads.value)
    }

    @Test
    fun emptyStateButtonRunsTheInfoActionElseThePageListAction() {
        val info = Info(title = "No line-ups", text = "Not known yet", img = "lineups.png", ctaButton = "Reload")
        rule.runOnUiThread {
            rule.activity.setContent {
                // The item reads the page name from LocalPageName, so without its own action the
                // button reloads the match screen state; LocalWindowSize is also provided to the
                // item.
                CompositionLocalProvider(LocalPageName provides "match", LocalWindowSize provides WindowSize(600, 40)) {
                    EmptyStateListItem(info).ListComposable()
                }
            }
        }
        rule.onNodeWithText("No line-ups").assertIsDisplayed()
        rule.onNodeWithText("Not known yet").assertIsDisplayed()
        rule.onNodeWithContentDescription("lineups.png").assertIsDisplayed()
        rule.onNodeWithText("Reload").performClick()
        rule.waitForIdle()
        // With no ctaOnClick set, the click reloaded the match state in the activity's view model
        // once.
        val match = ViewModelProvider(rule.activity)[UniversalListViewModel::class.java].getScreenState("match")
        assertEquals(1, match.reloads.value)
        var clicks = 0
        // The item reads ctaOnClick at click time, so setting it after composition is enough; the
        // next click runs it instead, and the reload count stays at 1.
        info.ctaOnClick = { clicks++ }
        rule.onNodeWithText("Reload").performClick()
        rule.waitForIdle()
        assertEquals(1, clicks)
        assertEquals(1, match.reloads.value)
    }
}
