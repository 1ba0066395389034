/*
 * Renders four plain list items in one Column and checks their visible texts. It then round-trips
 * each item through its own Parcel and requires the copy to be equal to the original.
 */
package com.belderex.ui

import android.os.Parcel
import android.os.Parcelable
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.test.ext.junit.runners.AndroidJUnit4
import com.belderex.ui.list_items.InfoCardListItem
import com.belderex.ui.list_items.SpacerListItem
import com.belderex.ui.list_items.TimeHeaderTitleListItem
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import java.util.TimeZone

@RunWith(AndroidJUnit4::class)
class ListItemsTest {
    @get:Rule
    val rule = createAndroidComposeRule<ComponentActivity>()

    @Test
    fun plainItemsShowTheirDataAndSurviveAParcel() {
        // The time header's expected text 22:13 depends on the default time zone, so the zone is
        // fixed to UTC before composing; this setting is global to the JVM and is not restored
        // here.
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"))
        val items = listOf(HeaderTitleListItem("Line-ups"), InfoCardListItem("No data yet"), SpacerListItem(8, "gap"),
            TimeHeaderTitleListItem(1_700_000_000, 42))
        rule.setContent { Column { items.forEach { it.ListComposable() } } }
        // The spacer shows no text, so only three strings are checked.
        listOf("Line-ups", "No data yet", "22:13").forEach { rule.onNodeWithText(it).assertIsDisplayed() }
        items.forEach { item ->
            val parcel = Parcel.obtain()
            parcel.writeParcelable(item as Parcelable, 0)
            parcel.setDataPosition(0)
            // assertEquals uses each item's own equals, so the copy read back must be equal to the
            // original under it.
            assertEquals(item, parcel.readParcelable<Parcelable>(javaClass.classLoader))
            parcel.recycle()
        }
    }
}
