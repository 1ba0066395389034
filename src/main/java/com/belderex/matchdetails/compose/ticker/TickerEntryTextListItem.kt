/*
 * Compose list item for one ticker text entry. It gets the ticker and match-details view models,
 * reports a read once its box is in view, and lays out the time line, title and subtitle with an
 * optional divider. Its key ties read marks to the entry id.
 */
package com.belderex.matchdetails.compose.ticker

import android.os.Parcelable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import com.belderex.matchdetails.view_models.MatchDetailsViewModel
import com.belderex.matchdetails.view_models.TickerViewModel
import kotlinx.parcelize.Parcelize
import listitems.ComposableListItem
import modifiers.clickableItem
import uicomponents.WithinBounds

/**
 * A ticker entry's text under its time line. It counts as read once it has been on screen; a
 * click reports its type with the match's status.
 */
@Parcelize
data class TickerEntryTextListItem(
    val type: String,
    val title: String,
    val subtitle: String,
    val showDivider: Boolean,
    val timeline: String,
    val entryId: String,
    val isWelcomeType: Boolean,
    val alignLeft: Boolean,
    val matchEventId: Int,
    val noPaddingToFootballIcon: Boolean,
) : ComposableListItem(), Parcelable {

    @Composable
    override fun ListComposable() {
        // hiltViewModel resolves from the nearest ViewModelStoreOwner, so the ticker items under
        // one owner share these instances.
        val viewModel = hiltViewModel<TickerViewModel>()
        val matchDetailsViewModel = hiltViewModel<MatchDetailsViewModel>()
        Box {
            // The effect's key is a constant, so markRead runs once each time this content enters
            // composition, not on every recomposition.
            WithinBounds(threshold = 1.dp) { _ ->
                LaunchedEffect("TickerEntrySeen") { viewModel.markRead(key()) }
            }
            val align = if (alignLeft) TextAlign.Start else TextAlign.Center
            // The match status is null until the match has loaded. The top padding drops to 0 when
            // noPaddingToFootballIcon is set.
            Column(
                Modifier.fillMaxWidth()
                    .clickableItem { viewModel.trackEventClick(type, matchDetailsViewModel.match.value?.data?.status) }
                    .padding(start = 16.dp, end = 16.dp, top = if (noPaddingToFootballIcon) 0.dp else 8.dp)
            ) {
                Text(timeline, style = MaterialTheme.typography.caption)
                // Welcome entries get a bold title; all others get a medium one.
                Text(title, Modifier.fillMaxWidth(), textAlign = align, fontWeight = if (isWelcomeType) FontWeight.Bold else FontWeight.Medium)
                Text(subtitle, Modifier.fillMaxWidth().padding(bottom = 8.dp), textAlign = align)
                if (showDivider) Divider()
            }
        }
    }

    /**
     * The entry id serves both as the list key and as the id passed to markRead.
     */
    override fun key(): String = entryId

    override fun getContentType(): String = "TICKER_TEXT"
}
