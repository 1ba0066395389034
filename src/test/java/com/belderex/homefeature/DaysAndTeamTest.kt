/*
 * Checks the Days and team-matches routes, the app bar's favourite-team entry, and the refresh and
 * filter rules of the today, tomorrow, favourite matches and theme team view models. UI tests
 * launch MainActivity on the sample data directory and wait for texts. View model tests build an
 * activity that is only created and take view models from its provider. Refresh timers run by
 * advancing the main looper, loads are counted from the server's recorded requests, and analytics
 * are checked by counting exact log messages under the "Analytics" tag.
 */
package com.belderex.homefeature

import android.os.Looper
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.*
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import androidx.activity.compose.setContent
import com.belderex.app.*
import com.belderex.core.models.PushGroupInfoParams
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.homefeature.viewmodels.*
import navigation.Routes
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import resource.Resource.Companion.Status
import java.io.File
import java.time.Duration

@RunWith(AndroidJUnit4::class)
class DaysAndTeamTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Waits up to 5 s for at least one node with the text.
     */
    private fun shows(text: String) = compose.waitUntil(5000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().any() }

    /**
     * Counts exact matches, so a count of 1 shows the event was logged once and not twice.
     */
    private fun analytics(message: String) = ShadowLog.getLogsForTag("Analytics").count { it.msg == message }

    @Test
    fun daysRouteListsEachDayAndTodaysLiveFilter() {
        startDataServer(File("stubs/server/data")).use {
            ActivityScenario.launch(MainActivity::class.java).use {
                compose.onNodeWithText("Days").performClick()
                shows("Köln 2:2 Mainz")
                // With the Live filter on, the match and the competition header asserted below
                // must be gone.
                compose.onNodeWithText("Live").performClick()
                shows("Live ✓")
                compose.onNodeWithText("Köln 2:2 Mainz").assertDoesNotExist()
                compose.onNodeWithText("2. Bundesliga").assertDoesNotExist()
                compose.onNodeWithText("Tomorrow").performClick()
                shows("Bochum -:- Berlin")
                compose.onNodeWithText("Yesterday").performClick()
                shows("Leipzig 3:1 Freiburg")
            }
        }
    }

    @Test
    fun teamMatchesRouteListsCompetitionsOfCoreData() {
        startDataServer(File("stubs/server/data")).use {
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                scenario.onActivity { it.setContent { MaterialTheme {
                    val navController = rememberNavController()
                    AppNavigation(navController)
                    LaunchedEffect(Unit) { navController.navigate(Routes.TEAM_MATCHES) }
                } } }
                shows("Bremen 1:0 Hamburg")
                // "Friendly" must not appear in the list.
                compose.onNodeWithText("Friendly").assertDoesNotExist()
            }
        }
    }

    @Test
    fun appBarsFavouriteTeamOpensTheTeamsMatchesWhileItIsToBeShown() {
        startDataServer(File("stubs/server/data")).use { server ->
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                shows("Scores")
                // Without a stored team, the app bar does not show it.
                compose.onNodeWithText("Werder").assertDoesNotExist()
                // commit writes synchronously, so the recreated activity reads the team name and
                // the show flag.
                scenario.onActivity { it.getSharedPreferences(AppModule.PREFERENCES, 0).edit()
                    .putString("theme_team_name", "Werder").putBoolean("theme_show_team", true).commit() }
                scenario.recreate()
                compose.onNodeWithText("Werder").performClick()
                // Clicking the team must request the team matches file.
                compose.waitUntil(5000) { "team_matches.json" in server.requests }
            }
        }
    }

    @Test
    fun todaysFilterTakesTheFirstValueAndTogglesWithTracking() {
        startDataServer(dataFolder("core_data.json" to core(), "days/0.json" to DAY, "days/1.json" to DAY)).use { server ->
            val provider = ViewModelProvider(Robolectric.buildActivity(MainActivity::class.java).create().get())
            val today = provider[TodayViewModel::class.java]
            // Only the first value counts, so after true and then false the filter is still true.
            today.initLiveFilter(true)
            today.initLiveFilter(false)
            assertTrue(today.liveFilter.value!!)
            // A refresh with origin turns the filter off and logs one filter=all event.
            today.refreshWithOrigin()
            assertFalse(today.liveFilter.value!!)
            assertEquals(1, analytics("filter {screen=today, filter=all}"))
            val tomorrow = provider[TomorrowViewModel::class.java]
            // An observer keeps the LiveData active so the loaded items can be read.
            tomorrow.items.observeForever { }
            tomorrow.refresh()
            // Four items arrive from a single request for days/1.json, with one refresh event
            // logged.
            waitUntil { tomorrow.items.value?.size == 4 }
            assertEquals(1, server.requests.count { it == "days/1.json" })
            assertEquals(1, analytics("refresh {screen=tomorrow}"))
        }
    }

    @Test
    fun teamMatchesRefreshOnTheServersTimeAndOnRequest() {
        // One seasonal-matches entry with a single competition.
        val match = """{"type":"seasonal_matches","competitions":[{"competition_id":1}]}"""
        val folder = dataFolder("core_data.json" to core(), "team_matches.json" to """{"refresh_time":10,"data":[$match]}""")
        startDataServer(folder).use { server ->
            val provider = ViewModelProvider(Robolectric.buildActivity(MainActivity::class.java).create().get())
            val matches = provider[FavoriteMatchesViewModel::class.java]
            // Counts only the exact team_matches.json requests.
            fun loads() = server.requests.count { it == "team_matches.json" }
            fun after(s: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
            var results = 0
            // Counts successful results, one per completed load.
            matches.matchesLiveData.observeForever { if (it.status == Status.SUCCESS) results++ }
            matches.requestCoreData()
            waitUntil { results == 1 }
            // The first response set 10 s, and every later one will set 30 s.
            File(folder, "team_matches.json").writeText("""{"refresh_time":30,"data":[$match]}""")
            // After 10 s the first interval fires the second load.
            after(10)
            waitUntil { results == 2 }
            // 20 s into the new 30 s interval, nothing more is loaded.
            after(20)
            assertEquals(2, loads())
            // At 30 s the third load comes.
            after(10)
            waitUntil { results == 3 }
            // Once stopped, the timer makes no load in a whole minute.
            matches.stopRefresh()
            after(60)
            assertEquals(3, loads())
            val loading = mutableListOf<Boolean>()
            matches.loadingLiveData.observeForever { loading += it }
            // A requested refresh logs one event and raises loading before it ends false.
            matches.refreshData(true)
            assertEquals(1, analytics("refresh {screen=team_matches}"))
            waitUntil { results == 4 && loading.last() == false }
            assertTrue(true in loading)
            // Once restarted, the timer waits a full 30 s interval before the fifth load.
            matches.startRefresh()
            after(30)
            waitUntil { loads() == 5 }

            val team = provider[ThemeSettingsTeamViewModel::class.java]
            // No push group request is made before params are set.
            assertFalse(server.requests.any { "push" in it })
            // Setting params with 7 as the second value triggers the request for
            // push_groups/7.json.
            team.pushGroupParams.value = PushGroupInfoParams(CoreDataParams.current(), 7)
            waitUntil { "push_groups/7.json" in server.requests }
        }
    }
}
