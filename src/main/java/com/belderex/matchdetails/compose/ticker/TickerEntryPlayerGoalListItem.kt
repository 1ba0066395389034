/*
 * Wraps one player goal entry of a match ticker as a list item that Compose can draw, that
 * compares by value and that travels through an Android Parcel. ListComposable gets
 * TickerViewModel and MatchDetailsViewModel from Hilt and passes name, image, team and the two
 * event ints to GoalTickerEntryComposable, and each tap reports tickerType with the match status
 * when one is loaded. The parcel write and read order, equals and hashCode each cover all seven
 * constructor values.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.hilt.navigation.compose.hiltViewModel

import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel

import tickerentry.GoalTickerEntryComposable

import listitems.ComposableListItem

import modifiers.clickableItem

class TickerEntryPlayerGoalListItem(
    val tickerType: String,
    private val id: String,
    private val name: String,
    private val image: String,
    private val team: String,
    private val eventType: Int,
    private val eventQualifier: Int
) : ComposableListItem(), Parcelable {

    /**
     * Items with equal ids share a key, whatever their other fields hold.
     */
    override fun key(): String = id
    override fun getContentType(): String = type
    /**
     * Every instance reports this same content type, whatever its fields.
     */
    private val type: String = "TICKER_PLAYER_GOAL"


    @Composable
    override fun ListComposable() {
        // Both view models are resolved per ViewModelStoreOwner, not per item.
        val viewModel = hiltViewModel<TickerViewModel>()
        val matchDetailsViewModel = hiltViewModel<MatchDetailsViewModel>()
        GoalTickerEntryComposable(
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
            eventType,
            eventQualifier
        )
    }

    /**
     * Adding, removing or reordering a write here needs the same change in createFromParcel, which
     * reads strictly in this order.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(tickerType)
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(image)
        parcel.writeString(team)
        parcel.writeInt(eventType)
        parcel.writeInt(eventQualifier)
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TickerEntryPlayerGoalListItem) return false
        if (tickerType != other.tickerType) return false
        if (id != other.id) return false
        if (name != other.name) return false
        if (image != other.image) return false
        if (team != other.team) return false
        if (eventType != other.eventType) return false
        if (eventQualifier != other.eventQualifier) return false
        return true
    }

    /**
     * Combines each field hash by multiplying the running result by 31 and adding it; eventType 1
     * after a result r gives 31 * r + 1.
     */
    override fun hashCode(): Int {
        var result = tickerType.hashCode()
        result = 31 * result + id.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + image.hashCode()
        result = 31 * result + team.hashCode()
        result = 31 * result + eventType
        result = 31 * result + eventQualifier
        return result
    }

    override fun toString(): String {
        return "TickerEntryPlayerGoalListItem(tickerType=$tickerType, id=$id, name=$name, image=$image, team=$team, eventType=$eventType, eventQualifier=$eventQualifier)"
    }

    companion object CREATOR : Parcelable.Creator<TickerEntryPlayerGoalListItem> {
        /**
         * A null string at any of the first five slots makes readString()!! throw instead of
         * building an item.
         */
        override fun createFromParcel(parcel: Parcel): TickerEntryPlayerGoalListItem {
            return TickerEntryPlayerGoalListItem(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt()
            )
        }

        /**
         * Returns an array of nulls of the given size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<TickerEntryPlayerGoalListItem?> {
            return arrayOfNulls(size)
        }
    }

}
