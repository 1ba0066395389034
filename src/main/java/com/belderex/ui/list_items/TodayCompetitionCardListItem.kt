/*
 * Wraps a competition, with favourite and live-filter flags, as a list entry that
 * TodayCompetitionCard draws, and keys it by the competition's hash code. The competition is
 * nested inside this item's parcel as a Parcelable, and the two flags travel as ints.
 */
package com.belderex.ui.list_items

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.TodayCompetitionV2
import components.TodayCompetitionCard
import listitems.ComposableListItem

data class TodayCompetitionCardListItem(
    val competition: TodayCompetitionV2,
    val isFavorite: Boolean,
    val isFilteredByLive: Boolean = false
) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        TodayCompetitionCard(competition, isFavorite, isFilteredByLive)
    }

    /**
     * The key depends only on competition.hashCode(), so the same competition with a different
     * isFavorite or isFilteredByLive value yields the same key.
     */
    override fun key(): String = "today_card_${competition.hashCode()}"

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(competition, flags)
        // Each flag is written as 1 or 0 and read back as true for any non-zero value. The write
        // order is competition, isFavorite, isFilteredByLive, and createFromParcel must read them
        // in that order.
        out.writeInt(if (isFavorite) 1 else 0)
        out.writeInt(if (isFilteredByLive) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<TodayCompetitionCardListItem> {
            override fun createFromParcel(parcel: Parcel): TodayCompetitionCardListItem {
                return TodayCompetitionCardListItem(
                    parcel.readParcelable(TodayCompetitionCardListItem::class.java.classLoader)!!,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<TodayCompetitionCardListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
