/*
 * Wraps a match highlight as a list item that renders one MatchDetail with alignment and divider
 * flags, keys itself by the detail's hash, and exposes that detail through getHighlight.
 */
package com.belderex.matchdetails.compose

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import com.belderex.core.models.MatchDetail
import matchcards.MatchHighlightsItem
import listitems.ComposableListItem

data class MatchHighlightsItemListItem(
    private val highlight: MatchDetail,
    private val leftAligned: Boolean,
    private val showDivider: Boolean
) : ComposableListItem(), Parcelable {
    
    @Composable
    override fun ListComposable() {
        MatchHighlightsItem(
            highlight = highlight,
            leftAligned = leftAligned,
            showDivider = showDivider
        )
    }
    
    override fun key(): String {
        // The key ignores both flags, so the same highlight shown left aligned and right aligned
        // gets the same key.
        return "match_highlights_${highlight.hashCode()}"
    }
    
    /**
     * Returns the wrapped detail so code holding only the list item can reach its highlight.
     */
    fun getHighlight(): MatchDetail = highlight

    override fun describeContents(): Int = 0

    /**
     * The nested parcelable comes first, then leftAligned, then showDivider, each flag as 1 or 0;
     * createFromParcel reads them in this same order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(highlight, flags)
        out.writeInt(if (leftAligned) 1 else 0)
        out.writeInt(if (showDivider) 1 else 0)
    }
    
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatchHighlightsItemListItem> = MatchHighlightsItemListItemCreator()
    }
    
    class MatchHighlightsItemListItemCreator : Parcelable.Creator<MatchHighlightsItemListItem> {
        override fun createFromParcel(parcel: Parcel): MatchHighlightsItemListItem {
            return MatchHighlightsItemListItem(
                highlight = parcel.readParcelable(MatchHighlightsItemListItem::class.java.classLoader)!!,
                leftAligned = parcel.readInt() != 0,
                showDivider = parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<MatchHighlightsItemListItem?> {
            return arrayOfNulls(size)
        }
    }
}
