/*
 * Renders one competition as a list item: a square card with the competition row followed by a row
 * for each of its matches, all sharing the item's kick-off time. The item round-trips through a
 * Parcel. equals and hashCode compare competition and kick-off time, but the list key depends on
 * the matches alone.
 */
package com.belderex.homefeature.seasonal

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import cards.SquareCard
import com.belderex.core.models.TodayCompetition
import competitionui.CompetitionItem
import listitems.ComposableListItem
import matchui.SeasonalMatchItem

class SeasonalMatchesCardListItem(val competition: TodayCompetition, val kickOffTime: Long) : ComposableListItem(), Parcelable {

    /**
     * Only the matches' hash goes into the key, so two items with equal match lists but different
     * competitions or kick-off times get the same key.
     */
    override fun key(): String = "seasonal_matches_card_${competition.matches.hashCode()}"

    @Composable
    override fun ListComposable() {
        SquareCard {
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                CompetitionItem(competition = competition)

                // One SeasonalMatchItem per match, in list order, each given the competition id
                // and this item's kickOffTime.
                competition.matches.forEach {
                    SeasonalMatchItem(
                        match = it,
                        competitionId = competition.competitionId,
                        kickOffTime
                    )
                }
            }
        }

    }

    /**
     * The write order, competition then kickOffTime, must match the read order in
     * createFromParcel.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(competition, flags)
        out.writeLong(kickOffTime)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if ((other is SeasonalMatchesCardListItem).not()) return false

        other as SeasonalMatchesCardListItem

        if (competition != other.competition) return false
        if (kickOffTime != other.kickOffTime) return false

        return true
    }

    override fun hashCode(): Int {
        var result = competition.hashCode()
        result = 31 * result + kickOffTime.hashCode()
        return result
    }

    override fun toString(): String {
        return "SeasonalMatchesCardListItem(competition=$competition, kickOffTime=$kickOffTime)"
    }


    companion object CREATOR : Parcelable.Creator<SeasonalMatchesCardListItem> {
        /**
         * The competition is read with this class's class loader, and the non-null assertion
         * throws NullPointerException if the parcel holds null there.
         */
        override fun createFromParcel(parcel: Parcel): SeasonalMatchesCardListItem {
            return SeasonalMatchesCardListItem(
                parcel.readParcelable(SeasonalMatchesCardListItem::class.java.classLoader)!!,
                parcel.readLong()
            )
        }

        override fun newArray(size: Int): Array<SeasonalMatchesCardListItem?> {
            return arrayOfNulls(size)
        }
    }
}
