/*
 * Wraps betting odds and an ad key as a Compose list entry that can be parceled. ListComposable
 * hands both values to OddsCard, and key() returns the ad key alone. The parcel methods write and
 * read odds, then key, in that order.
 */
package com.belderex.ui.list_items.ads

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable

import com.belderex.core.models.Odds

import listitems.ComposableListItem

import adcards.OddsCard

class OddsListItem(
    private val odds: Odds,
    private val adKey: String,
): ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        OddsCard(
            odds = odds,
            adKey = adKey
        )
    }

    override fun key(): String = adKey

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(odds, flags)
        out.writeString(adKey)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<OddsListItem> = object : Parcelable.Creator<OddsListItem> {
            override fun createFromParcel(parcel: Parcel): OddsListItem {
                // The reads must mirror the write order in writeToParcel; a null odds or key from
                // the parcel makes !! throw.
                return OddsListItem(
                    parcel.readParcelable(OddsListItem::class.java.classLoader)!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<OddsListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
