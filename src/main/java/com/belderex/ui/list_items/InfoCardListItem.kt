/*
 * Wraps a text string as a list entry that InfoCard draws, and lets it be written to and rebuilt
 * from a Parcel. The one text field is both what is shown and the entry's key.
 */
package com.belderex.ui.list_items

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import components.InfoCard
import listitems.ComposableListItem

data class InfoCardListItem(val text: String) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        InfoCard(text)
    }

    override fun key(): String = text

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(text)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<InfoCardListItem> {
            override fun createFromParcel(parcel: Parcel): InfoCardListItem {
                // This reads back the single string that writeToParcel wrote; the !! throws if
                // that slot holds null.
                return InfoCardListItem(parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<InfoCardListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
