/*
 * Starts MainActivity under Robolectric against a local DataServer that serves JSON files from a
 * folder. It then checks that the core data loads and that the main navigation labels appear on
 * screen. startDataServer writes the server's address into the app's preferences before launch, so
 * the activity's requests go to it. The compose rule is empty because ActivityScenario, not the
 * rule, launches the activity.
 */
package com.belderex.app

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.annotation.Config
import resource.Resource
import java.io.File

/**
 * Starts the app the way a user does, against the stand-in data server with its sample data
 * (stubs/server/data, or the folder in -Dstart.data), and prints what the screen shows.
 */
@RunWith(AndroidJUnit4::class)
@Config(qualifiers = "h640dp")
class AppStartTest {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun mainActivityStartsAndReadsCoreData() {
        // Setting the start.data system property points the test at another data folder; use
        // closes the server when the block ends.
        startDataServer(File(System.getProperty("start.data") ?: "stubs/server/data")).use { server ->
            ActivityScenario.launch(MainActivity::class.java).use { scenario ->
                lateinit var activity: MainActivity
                scenario.onActivity { activity = it }
                // The core data arrives off the main thread, so the looper is driven until its
                // Resource reports SUCCESS.
                waitUntil { activity.configRepository.coreData.value?.status == Resource.Companion.Status.SUCCESS }

                assertTrue(activity.application is App)
                // core_data.json must be the first request the app makes.
                assertEquals("core_data.json", server.requests.first())
                assertTrue(activity.configRepository.coreData.value!!.data!!.competitions!!.isNotEmpty())
                if (System.getProperty("start.data") == null) {
                    // The score text belongs to the bundled sample data, so it is awaited only
                    // when no other folder is given.
                    compose.waitUntil(5000) { compose.onAllNodesWithText("Bremen 1:0 Hamburg").fetchSemanticsNodes().any() }
                }
                compose.waitForIdle()
                val texts = screenTexts(activity.window.decorView)
                println("Screen: $texts")
                // On failure the message is the full list of screen texts, so it shows what was
                // shown instead.
                assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Days", "News")))
            }
        }
    }
}
