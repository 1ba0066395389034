/*
 * Groups a list of parcelable matches with kick-off time, competition and group details into one
 * Compose list entry that MatchesCard draws. Most constructor values go straight to the card, but
 * scrollTo and roundId are not passed to it and are only parceled. writeToParcel and CREATOR must
 * keep the same field order, because the parcel stores values without names.
 */
package com.belderex.ui.match

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable

import matchcards.MatchesCard

import listitems.ComposableListItem

data class MatchesCardListItem(
    private val matches: List<Parcelable>,
    val kickOff: Long,
    private val competitionId: Int,
    val groupText: String,
    private val showGroup: Boolean = false,
    private val trailingText: String = "",
    val scrollTo: Boolean = false,
    private val roundId: Int = -1,
    private val roundOrder: Int = -1,
    private val groupNumber: Int = -1
): ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        MatchesCard(
            matches = matches,
            kickOff = kickOff,
            competitionId = competitionId,
            groupText = groupText,
            showGroup = showGroup,
            trailingText = trailingText,
            roundOrder = roundOrder,
            groupNumber = groupNumber
        )
    }

    /**
     * The key comes from the list's hashCode, which depends on element equality. Two items with
     * equal match lists share a key, and any change to the list changes it.
     */
    override fun key(): String = "matches_card_" + matches.hashCode()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The count goes first so the reader knows how many matches to read back before the scalar
        // fields.
        out.writeInt(matches.size)
        matches.forEach {
            out.writeParcelable(it, flags)
        }
        out.writeLong(kickOff)
        out.writeInt(competitionId)
        out.writeString(groupText)
        out.writeInt(if (showGroup) 1 else 0)
        out.writeString(trailingText)
        out.writeInt(if (scrollTo)  1 else 0)
        out.writeInt(roundId)
        out.writeInt(roundOrder)
        out.writeInt(groupNumber)
    }

    companion object {
        @Suppress("unused")
        @JvmField
        val CREATOR: Parcelable.Creator<MatchesCardListItem> = object : Parcelable.Creator<MatchesCardListItem> {
            override fun createFromParcel(parcel: Parcel): MatchesCardListItem {
                val count = parcel.readInt()
                // Reads count parcelables in order; a count of 0 gives an empty list, and a null
                // element makes !! throw.
                val matches = MutableList(count) {
                    parcel.readParcelable<Parcelable>(MatchesCardListItem::class.java.classLoader)!!
                }
                // Named arguments are evaluated in the order written here, so these reads consume
                // the parcel in the same sequence writeToParcel used. Each Boolean is read back as
                // true for any nonzero int.
                return MatchesCardListItem(
                    matches = matches,
                    kickOff = parcel.readLong(),
                    competitionId = parcel.readInt(),
                    groupText = parcel.readString()!!,
                    showGroup = parcel.readInt() != 0,
                    trailingText = parcel.readString()!!,
                    scrollTo = parcel.readInt() != 0,
                    roundId = parcel.readInt(),
                    roundOrder = parcel.readInt(),
                    groupNumber = parcel.readInt()
                )
            }

            override fun newArray(size: Int): Array<MatchesCardListItem?> {
                return arrayOfNulls(size)
            }
        }
    }
}
