/*
 * Represents a kick-off time heading in a list of matches. TimeHeaderTitle draws it from the
 * timestamp alone, while the key also takes in a hash of the matches, so headings with the same
 * time but different hashes get different keys. Both numbers are parcelled, a long then an int.
 */
package com.belderex.ui.list_items

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import components.TimeHeaderTitle
import listitems.ComposableListItem

data class TimeHeaderTitleListItem(val kickOffTime: Long, val matchesHash: Int) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        TimeHeaderTitle(kickOffTime)
    }
    
    /**
     * For kickOffTime 1500 and matchesHash 42 the key is time_header_42_1500; matchesHash is used
     * only here and in the parcel.
     */
    override fun key(): String = "time_header_${matchesHash}_$kickOffTime"
    
    override fun describeContents(): Int = 0
    
    override fun writeToParcel(out: Parcel, flags: Int) {
        // The order must match createFromParcel, which reads the long first and then the int.
        out.writeLong(kickOffTime)
        out.writeInt(matchesHash)
    }
    
    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TimeHeaderTitleListItem> {
            override fun createFromParcel(parcel: Parcel): TimeHeaderTitleListItem {
                return TimeHeaderTitleListItem(parcel.readLong(), parcel.readInt())
            }
            
            override fun newArray(size: Int): Array<TimeHeaderTitleListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
