package com.belderex.app

import android.os.Looper
import androidx.test.ext.junit.runners.AndroidJUnit4
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import resource.Resource
import java.io.File

/**
 * Starts the app the way a user does, against the stand-in data server with its sample data
 * (stubs/server/data, or the folder in -Dstart.data), and prints what the screen shows.
 */
@RunWith(AndroidJUnit4::class)
class AppStartTest {
    @Test
    fun mainActivityStartsAndReadsCoreData() {
        startDataServer(File(System.getProperty("start.data") ?: "stubs/server/data")).use { server ->
            val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
            waitUntil { activity.configRepository.coreData.value?.status == Resource.Companion.Status.SUCCESS }
            shadowOf(Looper.getMainLooper()).idle()

            assertTrue(activity.application is App)
            assertEquals("core_data.json", server.requests.first())
            assertTrue(activity.configRepository.coreData.value!!.data!!.competitions!!.isNotEmpty())
            waitUntil { "Bremen 1:0 Hamburg" in screenTexts(activity.window.decorView) }
            val texts = screenTexts(activity.window.decorView)
            println("Screen: $texts")
            assertTrue(texts.toString(), texts.containsAll(listOf("Home", "Days", "News")))
        }
    }
}
