/*
 * Wraps the default lineup card as a list item holding one LineUps value, which it renders, keys
 * by hash and parcels as a nested Parcelable.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.LineUps
import matchcards.DefaultLineUpCard
import listitems.ComposableListItem

data class DefaultLineUpCardListItem(
    private val lineUps: LineUps
) : ComposableListItem(), Parcelable {
    
    @Composable
    override fun ListComposable() {
        DefaultLineUpCard(
            lineUps = lineUps
        )
    }
    
    override fun key(): String {
        // The key follows whatever hashCode LineUps defines, so two items whose lineups hash alike
        // share a key.
        return "default_lineup_${lineUps.hashCode()}"
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(lineUps, flags)
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<DefaultLineUpCardListItem> = DefaultLineUpCardListItemCreator()
    }
    
    class DefaultLineUpCardListItemCreator : Parcelable.Creator<DefaultLineUpCardListItem> {
        override fun createFromParcel(parcel: Parcel): DefaultLineUpCardListItem {
            return DefaultLineUpCardListItem(
                lineUps = parcel.readParcelable(DefaultLineUpCardListItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<DefaultLineUpCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}
