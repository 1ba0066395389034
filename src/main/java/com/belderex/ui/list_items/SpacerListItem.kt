/*
 * Describes a blank gap of a given size for a Compose list, drawn by Spacer. Its key comes from a
 * string the caller passes in rather than from the size, and both values are parcelled so the item
 * can be restored.
 */
package com.belderex.ui.list_items

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import components.Spacer
import listitems.ComposableListItem

data class SpacerListItem(val space: Int, val spaceKey: String) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        Spacer(space)
    }

    /**
     * Two spacers of equal size stay distinct only through spaceKey, because space plays no part
     * in the key.
     */
    override fun key(): String = spaceKey

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order must match createFromParcel: the int first, then the key string.
        out.writeInt(space)
        out.writeString(spaceKey)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<SpacerListItem> {
            override fun createFromParcel(parcel: Parcel): SpacerListItem {
                return SpacerListItem(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<SpacerListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
