/*
 * Wraps the coaches card as a list item that renders the four team and coach strings, keys itself
 * by them, and survives parceling by writing and reading them in one fixed order.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import matchcards.CoachesCard
import listitems.ComposableListItem

data class CoachesCardListItem(
    private val homeTeam: String,
    private val homeCoach: String,
    private val awayTeam: String,
    private val awayCoach: String
) : ComposableListItem(), Parcelable {
    
    @Composable
    override fun ListComposable() {
        CoachesCard(
            homeTeam = homeTeam,
            homeCoach = homeCoach,
            awayTeam = awayTeam,
            awayCoach = awayCoach
        )
    }
    
    override fun key(): String {
        // Concatenates the four fields with no separator, so home team H, coach C1, away team A
        // and coach C2 yield the key HC1AC2.
        return "${homeTeam}${homeCoach}${awayTeam}${awayCoach}"
    }

    override fun describeContents(): Int = 0

    /**
     * The write order must match the read order in createFromParcel, or each field lands in the
     * wrong slot.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(homeTeam)
        out.writeString(homeCoach)
        out.writeString(awayTeam)
        out.writeString(awayCoach)
    }
    
    companion object {
        /**
         * JvmField makes CREATOR a static field on the class, which is where Android's parceling
         * looks it up by name.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<CoachesCardListItem> = CoachesCardListItemCreator()
    }
    
    class CoachesCardListItemCreator : Parcelable.Creator<CoachesCardListItem> {
        override fun createFromParcel(parcel: Parcel): CoachesCardListItem {
            return CoachesCardListItem(
                homeTeam = parcel.readString()!!,
                homeCoach = parcel.readString()!!,
                awayTeam = parcel.readString()!!,
                awayCoach = parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<CoachesCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}
