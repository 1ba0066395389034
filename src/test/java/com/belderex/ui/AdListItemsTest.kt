/*
 * Renders the two items that ListItemGenerator builds from a content ad and an odds entry, and
 * checks that their texts and image description appear. It then writes both items into one Parcel
 * and reads them back in the same order. Finally it compares the ad, the keys in order, and the
 * odds key.
 */
package com.belderex.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.core.models.Odds
import com.belderex.core.models.TorAlarmContentAd
import com.belderex.core.models.coredata.ResponseData
import com.belderex.ui.list_items.ads.ContentAdListItem
import com.belderex.ui.list_items.ads.OddsListItem
import listitems.ListItemGenerator
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith

@RunWith(AndroidJUnit4::class)
class AdListItemsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun adEntriesShowTheirAdAndSurviveAParcel() {
        val ad = TorAlarmContentAd("Boots", "New season boots", "Shop now", "https://img/boots.png", "bluestack")
        // The reads below expect the generator to return a ContentAdListItem first and then an
        // OddsListItem, in the order of the ResponseData entries.
        val items = ListItemGenerator().generate(listOf(
            ResponseData(type = "content_ad", ad = ad),
            ResponseData(type = "odds", odds = Odds(html = "<b>Home 2.10</b>", adKey = "odds_1", lastTry = 0)),
        ), screenName = "home")
        rule.setContent { Column { items.forEach { it.ListComposable() } } }
        listOf("Boots", "New season boots", "Shop now", "Home 2.10").forEach { rule.onNodeWithText(it).assertExists() }
        // The ad image is found by its content description, which here equals the image URL.
        rule.onNodeWithContentDescription("https://img/boots.png").assertExists()

        val parcel = Parcel.obtain()
        items.forEach { parcel.writeParcelable(it as Parcelable, 0) }
        // Both items share one Parcel, so it is rewound to position 0 and each item must be read
        // back in the order it was written.
        parcel.setDataPosition(0)
        val content = parcel.readParcelable<ContentAdListItem>(javaClass.classLoader)!!
        val odds = parcel.readParcelable<OddsListItem>(javaClass.classLoader)!!
        parcel.recycle()
        assertEquals(ad, content.ad)
        assertEquals(items.map { it.key() }, listOf(content.key(), odds.key()))
        // The odds item's key is the adKey it was built with.
        assertEquals("odds_1", odds.key())
    }
}
