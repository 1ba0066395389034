/*
 * Wraps the lineup card as a list item holding one LineUps value, which it renders and parcels as
 * a nested Parcelable.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.LineUps
import matchcards.LineUpCard
import listitems.ComposableListItem

data class LineUpCardListItem(
    private val lineup: LineUps
) : ComposableListItem(), Parcelable {
    
    @Composable
    override fun ListComposable() {
        LineUpCard(
            lineup = lineup
        )
    }
    
    override fun key(): String {
        // The key is the same fixed string for every instance, so any two of these items share one
        // key.
        return "lineup"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        // writeParcelable records the class name before the data, which readParcelable resolves
        // with the class loader the creator passes.
        out.writeParcelable(lineup, flags)
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LineUpCardListItem> = LineUpCardListItemCreator()
    }
    
    class LineUpCardListItemCreator : Parcelable.Creator<LineUpCardListItem> {
        override fun createFromParcel(parcel: Parcel): LineUpCardListItem {
            return LineUpCardListItem(
                lineup = parcel.readParcelable(LineUpCardListItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<LineUpCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}
