/*
 * Wraps a content ad and its key as a list entry that Compose can draw and a Parcel can carry. The
 * composable draws the ad card, and key() returns adKey. writeToParcel and CREATOR write and read
 * the same two values in the same order.
 */
package com.belderex.ui.list_items.ads

import android.content.res.Resources
import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density

import com.belderex.core.models.TorAlarmContentAd

import listitems.ComposableListItem

import adcards.ContentAd

class ContentAdListItem(
    val ad: TorAlarmContentAd,
    val adKey : String
): ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        // The ad is laid out with the system display density
        val density = Resources.getSystem().displayMetrics.density
        // Density(density) also sets fontScale to 1, so the card ignores the user's font scale as
        // well as any density set higher in the composition.
        CompositionLocalProvider(LocalDensity provides Density(density)) {
            ContentAd(ad, adKey)
        }
    }

    override fun key(): String = adKey

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(ad, flags)
        out.writeString(adKey)
    }

    /**
     * Reads the ad first and the key second, matching writeToParcel; the !! assertions throw if
     * either comes back null.
     */
    companion object CREATOR : Parcelable.Creator<ContentAdListItem> {
        override fun createFromParcel(parcel: Parcel): ContentAdListItem {
            return ContentAdListItem(
                parcel.readParcelable(ContentAdListItem::class.java.classLoader)!!,
                parcel.readString()!!)
        }

        override fun newArray(size: Int): Array<ContentAdListItem?> {
            return arrayOfNulls(size)
        }
    }
}
