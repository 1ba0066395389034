/*
 * Drives MainActivity's navigation to a competition route on the sample data directory and checks
 * the texts of its pages, news paging, table and scorers. The test sets its own compose content on
 * an activity built with Robolectric, captures the NavHostController once it is composed, and
 * waits for core data before navigating. Each check idles compose first, then reads the screen
 * texts or log messages.
 */
package com.belderex.competitionfeature

import androidx.activity.compose.setContent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.rememberNavController
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.*
import navigation.Routes
import org.junit.Assert.*
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog
import java.io.File

/** The route competition/{id} of MainActivity on the sample data of the stand-in server. */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h1600dp")
class CompetitionScreenTest {
    /**
     * An empty rule starts no activity, so the test builds MainActivity and calls setContent
     * itself.
     */
    @get:Rule
    val compose = createEmptyComposeRule()

    /**
     * Idles compose before each check so recomposition after a click or a load has run.
     */
    private fun waitFor(condition: () -> Boolean) = waitUntil { compose.waitForIdle(); condition() }

    @Test
    fun defaultCompetitionShowsItsPagesNewsTableAndScorers() {
        startDataServer(File("stubs/server/data")).use {
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            var nav: NavHostController? = null
            activity.setContent { AppNavigation(rememberNavController().also { nav = it }) }
            val texts = { screenTexts(activity.window.decorView) }
            // Navigating needs the captured controller, and the competition's pages need core
            // data, so both must be present first.
            waitFor { nav != null && activity.configRepository.coreData.value?.data != null }
            nav!!.navigate(Routes.competition(-1))
            waitFor { "Bundesliga" in texts() }
            assertTrue(texts().containsAll(listOf("overview", "table", "scorers", "news", "highlights")))
            val logs = { ShadowLog.getLogs().map { it.msg } }
            waitFor { "AatKitService: event open-competition" in logs() }
            // Ads for page 1 must be prepared before the open-competition event is logged.
            assertTrue(logs().indexOf("GlobalAdsRepository: ads prepared for page 1") < logs().indexOf("AatKitService: event open-competition"))

            compose.onNodeWithText("news").performClick()
            waitFor { "Nordstadt stay top after late winner" in texts() }
            compose.onNodeWithText("More").performClick()
            // Keeps the news-screen analytics and cuts each message after "news, ".
            val tracked = { ShadowLog.getLogsForTag("Analytics").map { it.msg }.filter { "screen=news" in it }.map { it.substringAfter("news, ") } }
            waitFor { tracked().size == 2 && "Keller reaches eleven goals" in texts() }
            // The first load comes from navigation at page 0 and the one after "More" from
            // next_page at page 1, both with server_page 1.
            assertEquals(listOf("origin=navigation, page=0, server_page=1}", "origin=next_page, page=1, server_page=1}"), tracked())

            compose.onNodeWithText("table").performClick()
            waitFor { "Eintracht Talfeld: -2" in texts() }
            assertTrue(texts().containsAll(listOf("Bundesliga 2025/26", "Table", "FC Nordstadt", "25", "Licensing breach", "Point deductions", "Legend",
                "Relegation")))
            compose.onNodeWithText("scorers").performClick()
            waitFor { "Piet van Dalen (TSV Bergheim)" in texts() }
            assertTrue(texts().containsAll(listOf("Player", "Jonas Keller (FC Nordstadt)", "11")))
        }
    }
}
