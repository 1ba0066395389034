/*
 * Wraps one match-info card's data as a list item that draws it with MatchInfoCard, gives it a key
 * and value equality, and packs it into a Parcel. writeToParcel and CREATOR.createFromParcel must
 * handle the five values in the same order: title, subtitile, competitionId, showDivider as an
 * int, then the callback.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import java.io.Serializable
import listitems.ComposableListItem
import matchcards.MatchInfoCard

class RoundMatchInfoListItem(
    private val title: String,
    private val subtitile: String,
    private val competitionId: Int,
    private val showDivider: Boolean,
    private val onClick: ((Int) -> Unit)
) : ComposableListItem(), Parcelable {
    @Composable
    override fun ListComposable() {
        MatchInfoCard(title, subtitile, competitionId, showDivider, onClick)
    }

    override fun key(): String {
        // The parts are joined with no separator, so title "Round 1", subtitile "Final", id 7 and
        // a divider give the key "Round 1Final7true".
        return title + subtitile + competitionId + showDivider
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RoundMatchInfoListItem) return false

        if (title != other.title) return false
        if (subtitile != other.subtitile) return false
        if (competitionId != other.competitionId) return false
        if (showDivider != other.showDivider) return false
        // Callbacks compare with the function object's equals, so two items built from the same
        // data but with separately created lambdas are not equal.
        if (onClick != other.onClick) return false

        return true
    }

    /**
     * Uses the same five fields as equals, folded by 31 at each step, so equal items hash alike.
     */
    override fun hashCode(): Int {
        var result = title.hashCode()
        result = 31 * result + subtitile.hashCode()
        result = 31 * result + competitionId
        result = 31 * result + (if (showDivider) 1 else 0)
        result = 31 * result + onClick.hashCode()
        return result
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeString(title)
            writeString(subtitile)
            writeInt(competitionId)
            // Stored as 1 or 0; createFromParcel reads any non-zero int as true.
            writeInt(if (showDivider) 1 else 0)
            // Only a Serializable lambda is kept; any other function type is written as null and
            // read back as a callback that does nothing.
            writeSerializable(onClick as? Serializable)
        }
    }

    companion object CREATOR : Parcelable.Creator<RoundMatchInfoListItem> {
        override fun createFromParcel(parcel: Parcel): RoundMatchInfoListItem {
            // Each readString()!! throws if a null string is read, which this writer never
            // produces because title and subtitile are non-null.
            return RoundMatchInfoListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0,
                parcel.readSerializable() as? (Int) -> Unit ?: {}
            )
        }

        override fun newArray(size: Int): Array<RoundMatchInfoListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "RoundMatchInfoListItem(title=$title, subtitile=$subtitile, competitionId=$competitionId, showDivider=$showDivider, onClick=$onClick)"
    }
}
