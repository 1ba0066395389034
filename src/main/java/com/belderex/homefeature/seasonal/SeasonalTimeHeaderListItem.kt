/*
 * Renders a seasonal time header for one kick-off time and carries the values used to key it and
 * to mark it as a scroll target. The three constructor values round-trip through a Parcel in a
 * fixed order. equals and hashCode use all three, so two headers that differ only in scrollTo are
 * unequal yet share a key.
 */
package com.belderex.homefeature.seasonal

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import listitems.ComposableListItem
import timeheader.SeasonalTimeLayout

/**
 * List item for a time header. The key combines the matches hash with the
 * kick-off time, so headers with the same kick-off time get distinct keys.
 *
 * [scrollTo] marks whether the UI should scroll to this header.
 */
class SeasonalTimeHeaderListItem(val kickOffTime: Long, val matchesHash: Int, val scrollTo: Boolean): ComposableListItem(), Parcelable{

    override fun key(): String {
        return "seasonal_time_header_${matchesHash}_${kickOffTime}"
    }

    @Composable
    override fun ListComposable() {
        SeasonalTimeLayout(kickOffTime = kickOffTime)
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(kickOffTime)
        out.writeInt(matchesHash)
        // scrollTo is stored as 1 or 0, and createFromParcel reads any non-zero int as true.
        out.writeInt(if (scrollTo) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SeasonalTimeHeaderListItem) return false

        if (kickOffTime != other.kickOffTime) return false
        if (matchesHash != other.matchesHash) return false
        if (scrollTo != other.scrollTo) return false

        return true
    }

    override fun hashCode(): Int {
        var result = kickOffTime.hashCode()
        result = 31 * result + matchesHash
        // The boolean folds in as 1 or 0. For example, kickOffTime 0, matchesHash 5 and scrollTo
        // true give (0*31+5)*31+1 = 156.
        result = 31 * result + if (scrollTo) 1 else 0
        return result
    }

    override fun toString(): String {
        return "SeasonalTimeHeaderListItem(kickOffTime=$kickOffTime, matchesHash=$matchesHash, scrollTo=$scrollTo)"
    }

    companion object CREATOR : Parcelable.Creator<SeasonalTimeHeaderListItem> {
        override fun createFromParcel(parcel: Parcel): SeasonalTimeHeaderListItem {
            // Reads the values in the same order they were written: long, int, int.
            return SeasonalTimeHeaderListItem(
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<SeasonalTimeHeaderListItem?> {
            return arrayOfNulls(size)
        }
    }

}
