/*
 * Wraps one player-card entry of a match ticker as a list item that Compose can draw, that
 * compares by value and that travels through an Android Parcel. ListComposable gets two view
 * models from Hilt and passes the stored fields to CardTickerEntryComposable, reporting each tap
 * with tickerType and the current match status. writeToParcel and CREATOR.createFromParcel share
 * one field order, so they must change together.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

import tickerentry.CardTickerEntryComposable

import listitems.ComposableListItem

import modifiers.clickableItem

class TickerEntryPlayerCardListItem(
    val tickerType: String,
    private val id: String,
    private val name: String,
    private val image: String,
    private val team: String,
    private val card: Int,
    private val showDivider: Boolean
) : ComposableListItem(), Parcelable {

    /**
     * The id is the item's key, so two items with equal ids share a key even when their other
     * fields differ.
     */
    override fun key(): String = id
    override fun getContentType(): String = type
    private val type: String = "TICKER_PLAYER_CARD"

    @Composable
    override fun ListComposable() {
        // hiltViewModel returns the instance scoped to the current ViewModelStoreOwner, so items
        // under the same owner share these view models.
        val viewModel = hiltViewModel<TickerViewModel>()
        val matchDetailsViewModel = hiltViewModel<MatchDetailsViewModel>()
        CardTickerEntryComposable(
            Modifier.clickableItem {
                // Reports the click together with the current match status, if known
                viewModel.trackEventClick(
                    tickerType,
                    matchDetailsViewModel.match.value?.data?.status
                )
            },
            name,
            image,
            team,
            card,
            showDivider
        )
    }

    /**
     * Builds a new item with only the named fields replaced; copy(card = 2) keeps every other
     * value.
     */
    fun copy(
        tickerType: String = this.tickerType,
        id: String = this.id,
        name: String = this.name,
        image: String = this.image,
        team: String = this.team,
        card: Int = this.card,
        showDivider: Boolean = this.showDivider
    ): TickerEntryPlayerCardListItem {
        return TickerEntryPlayerCardListItem(tickerType, id, name, image, team, card, showDivider)
    }

    /**
     * Fields go out in constructor order, the order createFromParcel reads them back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tickerType)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(team)
        parcel.writeInt(card)
        // The flag travels as 1 or 0 and is read back as true for any nonzero int.
        parcel.writeInt(if (showDivider) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TickerEntryPlayerCardListItem) return false
        if (tickerType != other.tickerType) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (team != other.team) return false
        if (card != other.card) return false
        if (showDivider != other.showDivider) return false
        return true
    }

    /**
     * Folds in the same fields that equals compares, multiplying by 31 before each add; with a
     * running result r, card 3 gives 31 * r + 3.
     */
    override fun hashCode(): Int {
        var result = tickerType.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + team.hashCode()
        result = 31 * result + card
        result = 31 * result + (if (showDivider) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "TickerEntryPlayerCardListItem(tickerType=$tickerType, id=$id, name=$name, image=$image, team=$team, card=$card, showDivider=$showDivider)"
    }


    companion object CREATOR : Parcelable.Creator<TickerEntryPlayerCardListItem> {
        /**
         * Each readString()!! throws if that slot holds null, so the parcel must come from this
         * class's writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): TickerEntryPlayerCardListItem {
            return TickerEntryPlayerCardListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<TickerEntryPlayerCardListItem?> {
            return arrayOfNulls(size)
        }
    }


}
