/*
 * Checks MatchDetail's text fallback, Parcelable round trips of several models, Gson mapping from
 * snake_case JSON names, and the building and merging of core data query parameters. Parcels are
 * written, rewound, read back through each model's CREATOR, then recycled. The locale test changes
 * the process default and restores it at the end.
 */
package com.belderex.core

import android.os.Parcel
import android.os.Parcelable
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.models.MatchDetail
import com.belderex.core.models.MatchInfo
import com.belderex.core.models.MatchInfoObject
import com.belderex.core.models.Odds
import com.belderex.core.models.ScorersResponse
import com.belderex.core.models.coredata.CoreData
import com.belderex.core.models.coredata.CoreDataParams
import com.belderex.core.models.coredata.addAndSort
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import java.util.Locale

@RunWith(AndroidJUnit4::class)
class ModelsTest {
    /**
     * Builds a MatchDetail with fixed numbers where only the legacy text, the v2 text and the team
     * name vary; the ninth argument is null.
     */
    private fun detail(v2: String?, legacy: String, team: String = "Team") =
        MatchDetail(12, 1, 7, team, legacy, v2, 1, 0, null, 1, 2, 3)

    @Test
    fun eventTextFallsBackFromV2ToLegacyToTeamName() {
        // v2 text wins when present. Blank v2 falls back to legacy, and null v2 with an empty
        // legacy falls back to the team name.
        assertEquals("v2", detail("v2", "legacy").eventText)
        assertEquals("legacy", detail("  ", "legacy").eventText)
        assertEquals("Team", detail(null, "").eventText)
        // For the toast, a v2 text of "..." falls to the team name rather than to legacy.
        assertEquals("Team", detail("...", "legacy").eventTextForToast)
        assertEquals("v2", detail("v2", "legacy").eventTextForToast)
    }

    private fun <T : Parcelable> roundTrip(value: T, creator: Parcelable.Creator<T>): T {
        val parcel = Parcel.obtain()
        try {
            value.writeToParcel(parcel, 0)
            // Reading must start from the beginning, because writing left the position at the end.
            parcel.setDataPosition(0)
            return creator.createFromParcel(parcel)
        } finally {
            // Recycled in finally, so the parcel is released even when reading throws.
            parcel.recycle()
        }
    }

    @Test
    fun modelsSurviveAParcelRoundTrip() {
        val info = MatchInfo("tv", "icon", title = "Title", countries = listOf("DE"), sponsored = false,
            showOnlyAdFree = true, kickOff = 1700000000L, status = 2, capacity = 75000)
        // Mostly defaults and a null ctaColor, so absent values are checked too.
        val sparse = MatchInfo("stadium", "icon", ctaColor = null)
        assertEquals(info, roundTrip(info, MatchInfo.CREATOR))
        assertEquals(sparse, roundTrip(sparse, MatchInfo.CREATOR))
        val infos = MatchInfoObject(1700000000L, listOf(info, sparse))
        assertEquals(infos, roundTrip(infos, MatchInfoObject.CREATOR))
        // Built without items, the read-back object has null items rather than an empty list.
        assertNull(roundTrip(MatchInfoObject(5L), MatchInfoObject.CREATOR).items)
        val odds = Odds(html = "<b>2.1</b>", unit = 4L, adKey = "k", lastTry = 9L, hasShadow = false)
        val back = roundTrip(odds, Odds.CREATOR)
        assertEquals(odds, back)
        assertEquals(false, back.hasShadow)
        // The copy with a different lastTry and hasShadow equals the original, so the set keeps
        // one element; equality ignores both fields.
        assertEquals(setOf(odds), setOf(odds, odds.copy(lastTry = 10L, hasShadow = true)))
        val withId = MatchDetail(12, 1, 7, "Team", "legacy", null, 1, 0, 44, 1, 2, 3)
        assertEquals(withId, roundTrip(withId, MatchDetail.CREATOR))
        // Both a set id and a null id survive the round trip.
        assertEquals(detail(null, "x"), roundTrip(detail(null, "x"), MatchDetail.CREATOR))
    }

    @Test
    fun gsonReadsModelsByTheirJsonNames() {
        val gson = Gson()
        // The JSON uses snake_case names, which Gson maps to the camelCase properties.
        val info = gson.fromJson("""{"info_type":"tv","icon":"i","cta_color":"#fff","kick_off":5,"show_only_adfree":true}""", MatchInfo::class.java)
        assertEquals("tv", info.infoType)
        assertEquals("#fff", info.ctaColor)
        assertEquals(5L, info.kickOff)
        assertEquals(true, info.showOnlyAdFree)
        // The scorers entry carries odds under odds_e2, with an Android ad key.
        val scorers = gson.fromJson("""{"refresh_time":30,"data":[{"type":"LEAGUE","odds_e2":{"ad_key_android":"a","timestamp_last_try":1}}]}""", ScorersResponse::class.java)
        assertEquals(30L, scorers.refreshTime)
        assertEquals("a", scorers.scorersDetails.single().odds!!.adKey)
        val core = gson.fromJson("""{"competitions":[{"id":3,"name":"Cup","has_table":true}],"home_structure":[{"type":"today","max_delay_showing_ms":10}]}""", CoreData::class.java)
        assertEquals(true, core.competitions!!.single().hasTable)
        assertEquals(10L, core.homeStructure!!.single().maxDelayShowingMs)
    }

    @Test
    fun coreDataParamsMakeSortedQueryParameters() {
        // The default locale is shared by the whole process, so it is saved and put back in
        // finally.
        val saved = Locale.getDefault()
        try {
            Locale.setDefault(Locale("fr", "BE"))
            // current() takes country and language from the default locale, so fr_BE gives country
            // BE and language fr.
            val current = CoreDataParams.current()
            assertEquals("BE", current.country)
            assertEquals("fr", current.language)
            val map = CoreDataParams("AT", 2, "de", 7L, "1.0").toMap()
            // Keys come out in alphabetical order.
            assertEquals(listOf("country", "device_type", "language", "version_code", "version_name"), map.keys.toList())
            // Country "AT" is sent lowercase.
            assertEquals("at", map["country"])
            // On the duplicate key b the added map wins with 2, and the result is sorted as a, b,
            // c.
            val merged = mapOf("b" to "1", "a" to "1").addAndSort(mapOf("b" to "2", "c" to "3"))
            assertEquals(mapOf("a" to "1", "b" to "2", "c" to "3"), merged)
            assertEquals(listOf("a", "b", "c"), merged.keys.toList())
        } finally {
            Locale.setDefault(saved)
        }
    }
}
