/*
 * Wraps a MatchStats value as a list item drawn by StatisticsCard, with the key, equality and hash
 * all taken from that value, and parcels it by writing the stats as a nested Parcelable.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchStats
import listitems.ComposableListItem
import matchcards.StatisticsCard

class StatisticsListListItem(
    private val stats: MatchStats
) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        StatisticsCard(stats = stats)
    }

    override fun key(): String {
        // The stats hash gets a prefix, so an item whose stats hash to 42 gets the key "stats_42".
        return "stats_" + stats.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StatisticsListListItem) return false

        if (stats != other.stats) return false

        return true
    }

    override fun hashCode(): Int {
        return stats.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            // writeParcelable records the class name, so createFromParcel can rebuild the stats
            // with this class's loader.
            writeParcelable(stats, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<StatisticsListListItem> {
        override fun createFromParcel(parcel: Parcel): StatisticsListListItem {
            // The !! throws if a null is read in place of the stats.
            return StatisticsListListItem(
                parcel.readParcelable<MatchStats>(StatisticsListListItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<StatisticsListListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "StatisticsListListItem(stats=$stats)"
    }

}
