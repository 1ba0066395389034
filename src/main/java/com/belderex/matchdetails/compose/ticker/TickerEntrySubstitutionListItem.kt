/*
 * Holds the data for one substitution entry in the match ticker and renders it as a list row
 * through TickerSubstitutionItem. Each click reports the item's ticker type and the match status,
 * read at that moment, to TickerViewModel. The class also implements Parcelable by hand:
 * writeToParcel and ItemCreator must handle the fields in the same order.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import listitems.ComposableListItem
import modifiers.clickableItem
import tickerviews.TickerSubstitutionItem

data class TickerEntrySubstitutionListItem(
    private val tickerType: String,
    private val id: String,
    private val playerInName: String,
    private val playerInSubtitle: String,
    private val playerInImage: String,
    private val playerOutName: String,
    private val playerOutSubtitle: String,
    private val playerOutImage: String,
    private val showDivider: Boolean
) : ComposableListItem(), Parcelable {
    /**
     * Every instance reports this same content type, while key() returns the per-item id.
     */
    private val itemType = "TICKER_SUBSTITUTION"

    override fun getContentType(): String {
        return itemType
    }

    override fun key(): String {
        return id
    }

    @Composable
    override fun ListComposable() {
        // viewModel() returns the instances scoped to the nearest ViewModelStoreOwner, so this row
        // shares them with the rest of the screen.
        val tickerViewModel: TickerViewModel = viewModel()
        val matchDetailsViewModel: MatchDetailsViewModel = viewModel()
        TickerSubstitutionItem(

            modifier = Modifier.clickableItem {
                // The status is read when the click happens, not when the row is composed; it is
                // null while the match data is not loaded.
                val matchStatus = matchDetailsViewModel.match.value?.data?.status
                tickerViewModel.trackEventClick(this@TickerEntrySubstitutionListItem.tickerType, matchStatus)
            },
            playerInName = this.playerInName,
            playerInSubtitle = this.playerInSubtitle,
            playerInImage = this.playerInImage,
            playerOutName = this.playerOutName,
            playerOutSubtitle = this.playerOutSubtitle,
            playerOutImage = this.playerOutImage,
            showDivider = showDivider
        )
    }

    fun getTickerType():String{
        return tickerType
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Field order here must match the read order in createFromParcel; a new field has to be added
     * in both places.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tickerType)
        out.writeString(id)
        out.writeString(playerInName)
        out.writeString(playerInSubtitle)
        out.writeString(playerInImage)
        out.writeString(playerOutName)
        out.writeString(playerOutSubtitle)
        out.writeString(playerOutImage)
        // A Boolean is stored as 1 or 0 and read back as readInt() != 0.
        out.writeInt((if (showDivider) 1 else 0))
    }

    class ItemCreator:Parcelable.Creator<TickerEntrySubstitutionListItem>{
        override fun createFromParcel(parcel: Parcel): TickerEntrySubstitutionListItem {
            return TickerEntrySubstitutionListItem(
                tickerType = parcel.readString()!!,
                id =  parcel.readString()!!,
                playerInName =  parcel.readString()!!,
                playerInSubtitle =  parcel.readString()!!,
                playerInImage =  parcel.readString()!!,
                playerOutName =  parcel.readString()!!,
                playerOutSubtitle =  parcel.readString()!!,
                playerOutImage =  parcel.readString()!!,
                showDivider =  parcel.readInt() != 0
            )
        }

        /**
         * The array starts filled with nulls, and the Parcel fills it afterwards.
         */
        override fun newArray(size: Int): Array<TickerEntrySubstitutionListItem?> {
            return arrayOfNulls(size)
        }
    }

    companion object{
        @JvmField
        val CREATOR: Parcelable.Creator<TickerEntrySubstitutionListItem> = ItemCreator()
    }
}
