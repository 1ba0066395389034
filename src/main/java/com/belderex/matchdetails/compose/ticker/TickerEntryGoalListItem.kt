/*
 * Shows a goal entry from a match ticker as a Compose list row and lets that entry be written to
 * and rebuilt from a Parcel. The composable turns the color strings into theme-backed colors and
 * sends row clicks to the ticker view model along with the current match status. A temporary entry
 * passes its key() to markRead. writeToParcel and CREATOR.createFromParcel must handle the fields
 * in the same order for the round trip to restore the entry.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcel
import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import colors.contrastingColor
import colors.parseColor
import colors.parseColorOr
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import listitems.ComposableListItem
import theme.AppTheme
import tickerviews.TickerGoalRow
import uicomponents.WithinBounds
import uicomponents.clickableEvent

data class TickerEntryGoalListItem(
    val tickerType: String,
    val primaryColor: String,
    val secondaryColor: String,
    private val patternColor: String?,
    private val isHomeEvent: Boolean,
    private val teamId: Int,
    private val team1Score: Int,
    private val team2Score: Int,
    private val teamName: String,
    private val showDivider: Boolean,
    private val hasTopPadding: Boolean,
    val isTemp: Boolean
) : ComposableListItem(), Parcelable {

    /**
     * Returned by getContentType, so every goal entry reports the same content type.
     */
    private val creativeType = "TICKER_GOAL_CREATIVE"

    @Composable
    override fun ListComposable() {
        val viewModel: TickerViewModel = viewModel()
        val matchDetailsViewModel: MatchDetailsViewModel = viewModel()
        Box {
            // Temporary entries report themselves as seen once they become visible
            if (isTemp) {
                // The threshold of 1.dp decides when the content, and with it the LaunchedEffect,
                // appears; the constant effect key makes markRead run once per time it enters
                // composition.
                WithinBounds(threshold = 1.dp) { _ ->
                    LaunchedEffect("TickerEntrySeen") { viewModel.markRead(key()) }
                }
            }
            val defaultPrimaryColor = AppTheme.colors.primary
            // The remember is keyed on the raw string, so parsing runs again only when that string
            // changes; if parseColorOr cannot use it, the theme primary is used.
            val resolvedPrimaryColor by remember(primaryColor) { mutableStateOf(parseColorOr(primaryColor, defaultPrimaryColor)) }
            val defaultSecondaryColor = AppTheme.colors.secondary
            // The key includes resolvedPrimaryColor, so a new primary also recomputes the
            // secondary color that contrastingColor adjusts against it.
            val resolvedSecondaryColor by remember(secondaryColor, resolvedPrimaryColor) { mutableStateOf(contrastingColor(parseColorOr(secondaryColor, defaultSecondaryColor), resolvedPrimaryColor)) }
            // The match status is read when the click happens, not at composition, and is null
            // while the match or its data is absent.
            val clickModifier = Modifier.clickableEvent({ viewModel.trackEventClick(tickerType, matchDetailsViewModel.match.value?.data?.status) })
            // Only patternColor is optional; when it is null, null is passed instead of a theme
            // default.
            TickerGoalRow(
                modifier = clickModifier,
                primaryColor = resolvedPrimaryColor,
                secondaryColor = resolvedSecondaryColor,
                patternColor = patternColor?.let { parseColor(it) },
                isHomeEvent = isHomeEvent,
                teamId = teamId,
                team1Score = team1Score,
                team2Score = team2Score,
                teamName = teamName,
                showDivider = showDivider,
                hasTopPadding = hasTopPadding,
                isTemp = isTemp
            )
        }
    }

    override fun getContentType(): String = creativeType
    override fun describeContents(): Int = 0
    /**
     * Each boolean is written as the int 1 or 0, and only patternColor may be written as a null
     * string.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(tickerType)
        out.writeString(primaryColor)
        out.writeString(secondaryColor)
        out.writeString(patternColor)
        out.writeInt(if (isHomeEvent) 1 else 0)
        out.writeInt(teamId)
        out.writeInt(team1Score)
        out.writeInt(team2Score)
        out.writeString(teamName)
        out.writeInt(if (showDivider) 1 else 0)
        out.writeInt(if (hasTopPadding) 1 else 0)
        out.writeInt(if (isTemp) 1 else 0)
    }
    /**
     * Built from the score and teamId, so scores 2 and 1 for team 7 give "GOAL_2_1_7"; markRead
     * uses this value.
     */
    override fun key(): String = "GOAL_${team1Score}_${team2Score}_$teamId"

    companion object CREATOR : Parcelable.Creator<TickerEntryGoalListItem> {
        /**
         * Reads follow the write order exactly; the three leading strings and teamName are
         * asserted non-null, and any nonzero int becomes true.
         */
        override fun createFromParcel(parcel: Parcel): TickerEntryGoalListItem = TickerEntryGoalListItem(
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString()!!,
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt(),
            parcel.readInt(),
            parcel.readInt(),
            parcel.readString()!!,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun newArray(size: Int): Array<TickerEntryGoalListItem?> = arrayOfNulls(size)
    }
}
