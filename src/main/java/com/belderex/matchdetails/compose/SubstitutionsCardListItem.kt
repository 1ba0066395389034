/*
 * Wraps a Substitutions value as a list item shown by SubstitutionsCard; its key, equals and
 * hashCode all derive from that one value, and it travels through a Parcel as a single nested
 * Parcelable.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.Substitutions
import listitems.ComposableListItem
import matchcards.SubstitutionsCard

class SubstitutionsCardListItem(private val substitutions: Substitutions) : ComposableListItem(),
    Parcelable {

    @Composable
    override fun ListComposable() {
        SubstitutionsCard(
            data = substitutions
        )
    }

    override fun key(): String {
        // With substitutions hashing to 7 the key is "substitutes_7"; items holding equal
        // substitutions share one key.
        return "substitutes_" + substitutions.hashCode()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SubstitutionsCardListItem) return false

        if (substitutions != other.substitutions) return false

        return true
    }

    /**
     * Returns the value's hash unchanged, matching equals, which compares only substitutions.
     */
    override fun hashCode(): Int {
        return substitutions.hashCode()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.apply {
            writeParcelable(substitutions, flags)
        }
    }

    companion object CREATOR : Parcelable.Creator<SubstitutionsCardListItem> {
        override fun createFromParcel(parcel: Parcel): SubstitutionsCardListItem {
            // Reads back with this class's loader to resolve the class name that writeParcelable
            // stored; the !! throws if a null is read.
            return SubstitutionsCardListItem(
                parcel.readParcelable<Substitutions>(SubstitutionsCardListItem::class.java.classLoader)!!
            )
        }

        override fun newArray(size: Int): Array<SubstitutionsCardListItem?> {
            return arrayOfNulls(size)
        }
    }

    override fun toString(): String {
        return "SubstitutionsCardListItem(substitutions=$substitutions)"
    }

}
