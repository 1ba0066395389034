/*
 * Checks that opening a competition logs the ad preparation for its page before the open event,
 * that prepareAds reuses its job per page number, and that an ad cache request and CriteoMedia
 * keep their values through Gson and creation.
 */
package com.belderex.core

import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.app.waitUntil
import com.criteo.publisher.advancednative.CriteoMedia
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.taltator.addapptr.internal.module.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.shadows.ShadowLog
import java.net.URL

@RunWith(AndroidJUnit4::class)
class AdServicesTest {
    @Test
    fun competitionOpenPreparesThePagesAdsOnceThenLogsItsEvent() {
        val ads = GlobalAdsRepository()
        val aatKit = AatKitService()
        // as CompetitionScreenViewModel.reload calls them
        val open = CoroutineScope(Dispatchers.Default).launch {
            // join waits for the preparation to finish, so its log line must come first.
            ads.prepareAds(3).join()
            // The event is logged on the main dispatcher.
            withContext(Dispatchers.Main) { aatKit.logEvent("open-competition") }
        }
        waitUntil { open.isCompleted }
        assertEquals(listOf("GlobalAdsRepository: ads prepared for page 3", "AatKitService: event open-competition"),
            ShadowLog.getLogsForTag(Logger.TAG).map { it.msg })
        // The same page number returns the same job instance, and a different page returns
        // another.
        assertSame(ads.prepareAds(3), ads.prepareAds(3))
        assertNotSame(ads.prepareAds(3), ads.prepareAds(4))
    }

    @Test
    fun adCacheRequestUsesItsJsonNamesAndCriteoMediaKeepsItsUrl() {
        val json = """{"type":"native","id":"home","count":2,"width":320,"height":50,"supports_main_image":true}"""
        val request = Gson().fromJson(json, AdCacheFirebaseRequest::class.java)
        assertEquals(AdCacheFirebaseRequest("native", "home", 2, 320, 50, true), request)
        // Serializing back gives the same JSON tree, so every field keeps its snake_case name in
        // both directions.
        assertEquals(JsonParser.parseString(json), Gson().toJsonTree(request))
        val url = URL("https://img.example/ad.png")
        assertEquals(url, CriteoMedia.create(url).imageUrl)
    }
}
