/*
 * A list row that draws today's competition title through a composable and can be written to and
 * rebuilt from a Parcel. The fields are written in constructor order, and the creator reads them
 * back in that same order, with each boolean stored as an int of 1 or 0. The analytics string
 * travels through the parcel but is not passed to the composable.
 */
package com.belderex.homefeature.today

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import todaytitle.TodayCompetitionsTitle
import listitems.ComposableListItem

data class TodayCompetitionsTitleListItem(
        private val title: String,
        private val isFavorite: Boolean,
        private val analytics: String,
        private val isOnlyGroup: Boolean,
        private val isFilteredByLive: Boolean = false
) : ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        TodayCompetitionsTitle(title, isFavorite, isOnlyGroup, isFilteredByLive)
    }

    /**
     * The key depends on the title alone, so two rows titled "Cup" with different flags both get
     * "today_title_Cup".
     */
    override fun key(): String = "today_title_$title"

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The write order must match the read order in createFromParcel, or the values land in the
     * wrong fields.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(title)
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeString(analytics)
        out.writeInt(if (isOnlyGroup) 1 else 0)
        out.writeInt(if (isFilteredByLive) 1 else 0)
    }

    class TitleListItemCreator : Parcelable.Creator<TodayCompetitionsTitleListItem> {
        override fun createFromParcel(parcel: Parcel): TodayCompetitionsTitleListItem {
            return TodayCompetitionsTitleListItem(
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TodayCompetitionsTitleListItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<TodayCompetitionsTitleListItem> = TitleListItemCreator()
    }
}
